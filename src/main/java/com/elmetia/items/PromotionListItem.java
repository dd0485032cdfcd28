/*
 * Renders a Promotion's title and description and wires only the download button, whose tap goes
 * straight to ErrorHandler.openUrl without passing through a page listener.
 */
package com.elmetia.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.model.Promotion;
import mobi.zendanix.mzw.R;

/**
 * A game promotion among the topics; its button opens the game's download url.
 */
public class PromotionListItem extends ListItem implements View.OnClickListener {

    private Promotion promotion;

    public PromotionListItem(Promotion promotion, ListPageListener listener, int index) {
        this.promotion = promotion;
    }

    @Override
    public Object getData() {
        return promotion;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.promotion_item, parent, false);
        ((TextView) view.findViewById(R.id.promotion_title)).setText(promotion.title);
        ((TextView) view.findViewById(R.id.promotion_description)).setText(promotion.description);
        // Only the download button is clickable; a tap elsewhere on the row does nothing here.
        view.findViewById(R.id.promotion_download).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tapped button's own context is used to open the url.
        ErrorHandler.openUrl(v.getContext(), null, promotion.downloadUrl);
    }
}
