package com.elmetia.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.model.User;
import mobi.zendanix.mzw.R;

/**
 * A user in a list of people. On one's own profile a like newer than the last visit (both in
 * seconds) is marked new. A tap reports action 1 with the user.
 */
public class UserListItem extends ListItem implements View.OnClickListener {

    private User user;
    private ListPageListener listener;
    private boolean isNew;

    public UserListItem(User user, ListPageListener listener, long localQueryTime, boolean isMyProfile) {
        this.user = user;
        this.listener = listener;
        // Decided once, at construction. A like at 1700 s after a visit at 1600 s is new, and
        // equal times are not.
        isNew = isMyProfile && user.lastLikeDate > localQueryTime;
    }

    @Override
    public Object getData() {
        return user;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_list_item, parent, false);
        ((TextView) view.findViewById(R.id.user_nickname)).setText(user.nickname);
        view.findViewById(R.id.user_new_badge).setVisibility(isNew ? View.VISIBLE : View.GONE);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        listener.onItemAction(this, 1, user);
    }
}
