package com.elmetia.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.cache2.ImageCacheManager;
import com.elmetia.core.ListItem;
import com.elmetia.image.DefaultImageHolder;
import com.elmetia.model.MsgBoxMessage;
import com.elmetia.msgbox.MsgBoxPage;
import mobi.zendanix.mzw.R;

/**
 * A message of the message box: icon, title (bold while unread) and text, with a button to claim
 * its rewards (type "1") or to open its download url, and one to delete it. Each tap is reported
 * to the page with the message: 0 icon, 2 delete, 3 download, 4 claim.
 */
public class MessageItem extends ListItem implements View.OnClickListener {

    private MsgBoxPage page;
    private MsgBoxMessage message;
    private DefaultImageHolder icon = new DefaultImageHolder(this, ImageCacheManager.getThumbnailCache());
    private boolean claimed;

    public MessageItem(MsgBoxPage page, MsgBoxMessage message) {
        this.page = page;
        this.message = message;
    }

    @Override
    public Object getData() {
        return message;
    }

    /**
     * State 1: the rewards are claimed.
     */
    @Override
    public void updateState(int state, int arg, Object data) {
        // Any state other than 1 makes the item unclaimed again.
        claimed = state == 1;
        // Without an adapter yet, the state shows at the next getView.
        if (getAdapter() != null) {
            getAdapter().refresh();
        }
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        // drawn again into its own view when its icon arrives
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
        View iconView = view.findViewById(R.id.message_icon);
        // The icon loads on every bind into the view being bound, since a reused view may have
        // shown another row.
        icon.loadImage(message.iconUrl, iconView);
        iconView.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.message_title);
        title.setText(message.title);
        // Status "0" is unread.
        title.setTypeface(null, "0".equals(message.status) ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.message_content)).setText(message.content);
        TextView button = (TextView) view.findViewById(R.id.message_button);
        if ("1".equals(message.type)) {
            button.setText(claimed ? R.string.message_claimed : R.string.message_claim);
        } else {
            button.setText(message.buttonTitle);
        }
        // Once claimed, the button cannot be tapped again.
        button.setEnabled(!claimed);
        // Hidden when the message has neither rewards nor a download url.
        button.setVisibility("1".equals(message.type) || !TextUtils.isEmpty(message.downloadUrl) ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
        view.findViewById(R.id.message_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_icon) {
            page.onItemAction(this, 0, message);
        } else if (id == R.id.message_delete) {
            page.onItemAction(this, 2, message);
        } else if ("1".equals(message.type)) {
            page.onItemAction(this, 4, message);
        } else {
            page.onItemAction(this, 3, message);
        }
    }
}
