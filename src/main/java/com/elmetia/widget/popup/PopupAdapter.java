/*
 * Builds a centered TextView row for each menu item in the config, sized to the popup item height
 * dimen, with the item's icon on the left; a tap on the row passes the item to the popup's
 * onMenuItemClicked.
 */
package com.elmetia.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotec.common.ui.R;

/**
 * One row a menu item, with its icon and title; a tap on a row reports the item to the popup.
 */
class PopupAdapter extends BaseAdapter {
	private Context context;
	private PopupConfig config;
	private ActionPopupWindow popup;

	PopupAdapter(Context context, PopupConfig config, ActionPopupWindow popup) {
		this.context = context;
		this.config = config;
		this.popup = popup;
	}

	@Override
	public int getCount() {
		return config.items.size();
	}

	@Override
	public Object getItem(int position) {
		return config.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; anything else is replaced by a new
		// one.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		final MenuItem item = config.items.get(position);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.popup_item_height)));
		row.setGravity(Gravity.CENTER);
		row.setText(item.getTitle());
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		// Each call sets a new listener, so a recycled row reports the item of its current
		// position.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.onMenuItemClicked(item, false);
			}
		});
		return row;
	}
}
