/*
 * Keeps a tick state for each recommended user and mirrors it between the row's checkbox and the
 * listener, so the page can track which users are chosen. The state lives in the item, not in the
 * view, because getView builds a new view each time and restores the box from the field.
 */
package com.elmetia.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.model.User;
import mobi.zendanix.mzw.R;

/**
 * A recommended user with a tick box. Ticking reports action 0, unticking 1, both with this item;
 * a row made ticked reports 0 at once. Tapping the name reports 2 with the user.
 */
public class RecommendItem extends ListItem implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Public, so the page can read the user from the item it gets with actions 0 and 1.
     */
    public User user;
    private ListPageListener listener;
    private boolean checked;

    public RecommendItem(ListPageListener listener, User user, boolean checked) {
        this.listener = listener;
        this.user = user;
        this.checked = checked;
        if (checked) {
            // Reported from the constructor, so the listener hears of a ticked user before any
            // view exists.
            listener.onItemAction(this, 0, this);
        }
    }

    @Override
    public Object getData() {
        return user;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_item, parent, false);
        CheckBox check = (CheckBox) view.findViewById(R.id.recommend_check);
        // Set before the listener is attached, so restoring the box on a new view does not report
        // the change again.
        check.setChecked(checked);
        check.setOnCheckedChangeListener(this);
        TextView name = (TextView) view.findViewById(R.id.recommend_name);
        name.setText(user.nickname);
        name.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The field follows the box, so a rebuilt row shows the latest state.
        checked = isChecked;
        listener.onItemAction(this, isChecked ? 0 : 1, this);
    }

    @Override
    public void onClick(View v) {
        listener.onItemAction(this, 2, user);
    }
}
