package com.elmetia.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.cache2.ImageCacheManager;
import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.image.DefaultImageHolder;
import com.elmetia.model.Topic;
import mobi.zendanix.mzw.R;

/**
 * A topic row: its creator, text, first image and counts. Tapping the creator reports action 0
 * with the creator, the image 2 with its url, and the rest of the row 1 with the topic.
 */
public class TopicListItem extends ListItem implements View.OnClickListener {

    private ListPageListener listener;
    private Topic topic;
    /**
     * Created on the first image load and kept, so each later redraw uses the same holder, which
     * refers back to this item.
     */
    private DefaultImageHolder imageHolder;

    public TopicListItem(ListPageListener listener, Topic topic) {
        this.listener = listener;
        this.topic = topic;
    }

    @Override
    public Object getData() {
        return topic;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        // A topic row is drawn again into its own view when its image arrives.
        View view = convertView != null && convertView.findViewById(R.id.topic_content) != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.topic_list_item, parent, false);
        // A convertView is reused only when it has the topic layout (it has topic_content); any
        // other row is inflated anew.
        TextView creator = (TextView) view.findViewById(R.id.topic_creator);
        creator.setText(topic.creator != null ? topic.creator.nickname : "");
        creator.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.topic_content)).setText(topic.content);
        ((TextView) view.findViewById(R.id.topic_counts)).setText(context.getString(
                R.string.topic_counts, topic.replyCount, topic.likeCount));
        // Topic.images is null or empty when the topic has no image.
        ImageView image = (ImageView) view.findViewById(R.id.topic_image);
        // Hidden first, so a reused row keeps no picture or click area from another topic when
        // this one has none.
        image.setVisibility(View.GONE);
        // A null list, an empty list or an empty first url all count as no image.
        if (topic.images != null && !topic.images.isEmpty() && !TextUtils.isEmpty(topic.images.get(0))) {
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(this);
            if (imageHolder == null) {
                imageHolder = new DefaultImageHolder(this, ImageCacheManager.getThumbnailCache());
            }
            imageHolder.loadImage(topic.images.get(0), image);
        }
        // The creator and the image handle their own taps; any other tap on the row reports the
        // topic.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topic_creator) {
            listener.onItemAction(this, 0, topic.creator);
        } else if (v.getId() == R.id.topic_image) {
            // Reached only when the image listener was set, which needs a non-empty first url.
            listener.onItemAction(this, 2, topic.images.get(0));
        } else {
            listener.onItemAction(this, 1, topic);
        }
    }
}
