/*
 * Extends the profile game row with a description and a whole-row tap that hands the game's
 * download url to ErrorHandler.openUrl.
 */
package com.elmetia.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.model.GameInfo;
import mobi.zendanix.mzw.R;

/**
 * A game of the store's list: its name and description. A tap opens its download url.
 */
public class GameItem extends GameListItem implements View.OnClickListener {

    public GameItem(GameInfo game, int position) {
        // Only the game is kept; GameListItem holds it and returns it from getData.
        super(game);
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_item, parent, false);
        ((TextView) view.findViewById(R.id.game_name)).setText(game.getName());
        ((TextView) view.findViewById(R.id.game_description)).setText(game.getDescription());
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Uses the tapped view's context, so the item needs no context of its own.
        ErrorHandler.openUrl(v.getContext(), null, game.getDownloadUrl());
    }
}
