package com.elmetia.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.model.TopicSummary;
import mobi.zendanix.mzw.R;

/**
 * A topic row of a user's topics, with its last reply. On the user's own profile a topic changed
 * since the previous visit (server time, in seconds) is marked new.
 */
public class TopicItem extends TopicListItem {

    private TopicSummary summary;
    private boolean isNew;

    public TopicItem(TopicSummary summary, ListPageListener listener, long lastQueryTime, boolean isMyProfile) {
        super(listener, summary.topic);
        this.summary = summary;
        // Both times are server seconds; a topic changed exactly at lastQueryTime is not new. With
        // lastQueryTime 0, every topic on the user's own profile is marked new.
        isNew = isMyProfile && summary.topic.modifyTime > lastQueryTime;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        View view = super.getView(context, convertView, parent);
        // Set both ways because the parent may return a reused row that still shows another
        // topic's marks.
        view.findViewById(R.id.topic_new).setVisibility(isNew ? View.VISIBLE : View.GONE);
        TextView lastReply = (TextView) view.findViewById(R.id.topic_last_reply);
        lastReply.setVisibility(summary.lastReply != null ? View.VISIBLE : View.GONE);
        if (summary.lastReply != null) {
            // A reply without a creator shows its content alone, with no "name: " prefix.
            lastReply.setText((summary.lastReply.creator != null ? summary.lastReply.creator.nickname + ": " : "")
                    + summary.lastReply.content);
        }
        return view;
    }
}
