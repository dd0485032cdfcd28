/*
 * Turns one ActivityItem into a row whose actor text and content text each report to the listener
 * with a different action code.
 */
package com.elmetia.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.model.ActivityItem;
import mobi.zendanix.mzw.R;

/**
 * One friend's action: who, and the reply or topic it concerns. Tapping the friend reports
 * action 0 with the user, the text 1 with the topic.
 */
public class FeedItem extends ListItem implements View.OnClickListener {

    private ListPageListener listener;
    private ActivityItem action;

    public FeedItem(ListPageListener listener, ActivityItem action) {
        this.listener = listener;
        this.action = action;
    }

    @Override
    public Object getData() {
        return action;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.feed_item, parent, false);
        TextView actor = (TextView) view.findViewById(R.id.feed_actor);
        // A missing actor shows an empty name; a tap on it still reports 0, with a null user.
        actor.setText(action.actor != null ? action.actor.nickname : "");
        actor.setOnClickListener(this);
        TextView content = (TextView) view.findViewById(R.id.feed_content);
        // Reply text comes before topic text; with neither, the content is blank.
        content.setText(action.reply != null ? action.reply.content : action.topic != null ? action.topic.content : "");
        content.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feed_actor) {
            listener.onItemAction(this, 0, action.actor);
        } else {
            // Any tap other than on the actor, that is on the content, reports the topic, even
            // when the text shown came from a reply; the topic may be null.
            listener.onItemAction(this, 1, action.topic);
        }
    }
}
