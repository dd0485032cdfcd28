/*
 * Shows one friend request as a row and reports its two buttons to the list's listener. getView
 * fills in the sender's nickname and makes the item the click handler of both buttons, and onClick
 * turns the clicked button into an action code.
 */
package com.elmetia.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.model.RequestRecord;
import mobi.zendanix.mzw.R;

/**
 * A friend request with accept (action 1) and ignore (action 2) buttons; both report the request.
 */
public class RequestItem extends ListItem implements View.OnClickListener {

    private RequestRecord request;
    private ListPageListener listener;

    public RequestItem(RequestRecord request, ListPageListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public Object getData() {
        return request;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each call binds
        // a fresh view.
        View view = LayoutInflater.from(context).inflate(R.layout.request_item, parent, false);
        ((TextView) view.findViewById(R.id.request_name)).setText(request.user != null ? request.user.nickname : "");
        view.findViewById(R.id.request_accept).setOnClickListener(this);
        view.findViewById(R.id.request_ignore).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the accept button reports action 2. The request record is
        // passed with either action.
        listener.onItemAction(this, v.getId() == R.id.request_accept ? 1 : 2, request);
    }
}
