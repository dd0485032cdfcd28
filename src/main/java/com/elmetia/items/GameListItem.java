package com.elmetia.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.core.ListItem;
import com.elmetia.model.GameInfo;
import mobi.zendanix.mzw.R;

/**
 * A game in a profile's game list. The page reads the game back through getData when it is
 * tapped.
 */
public class GameListItem extends ListItem {

    protected GameInfo game;

    public GameListItem(GameInfo game) {
        this.game = game;
    }

    @Override
    public Object getData() {
        return game;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        // The row sets no listener, so taps are left to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.game_list_item, parent, false);
        ((TextView) view.findViewById(R.id.game_name)).setText(game.getName());
        return view;
    }
}
