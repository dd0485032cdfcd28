package com.elmetia.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of an ItemAdapter: its model and the view it shows.
 */
public abstract class ListItem {
	private ItemAdapter adapter;

	public abstract View getView(Context context, View convertView, ViewGroup parent);

	public void setAdapter(ItemAdapter adapter) {
		this.adapter = adapter;
	}

	public ItemAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The row's position in its adapter, or -1 when it is in none.
	 */
	public int getPosition() {
		// -1 also for a row removed from its adapter since it was last drawn; indexOf uses equals,
		// so the first equal row's position comes back.
		return adapter == null ? -1 : adapter.indexOf(this);
	}

	/**
	 * The model the row shows; rows that show one override this.
	 */
	public Object getData() {
		return null;
	}

	/**
	 * A change of the row's state (a code of the page), shown the next time the row is drawn.
	 */
	public void updateState(int state, int arg, Object data) {
	}
}
