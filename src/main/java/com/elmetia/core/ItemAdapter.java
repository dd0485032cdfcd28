package com.elmetia.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import java.util.ArrayList;

/**
 * The adapter of a list of ListItems. It keeps the caller's list itself, so a page may add to
 * that list and then call refresh.
 */
public class ItemAdapter extends BaseAdapter {
	private Context context;
	private AdapterView<?> owner;
	private ArrayList<ListItem> items;

	public ItemAdapter(Context context, AdapterView<?> owner, ArrayList<ListItem> items) {
		this.context = context;
		this.owner = owner;
		// A null list becomes an empty one, so items is never null. Any other list is kept itself,
		// so what the caller adds shows after refresh.
		this.items = items != null ? items : new ArrayList<ListItem>();
	}

	/**
	 * The ItemAdapter of a list view, under its header and footer wrapper if it has one; null if
	 * it has none.
	 */
	public static ItemAdapter from(AdapterView<?> view) {
		Adapter adapter = view == null ? null : view.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// Null for a null view, a view with no adapter, or any other adapter type.
		return adapter instanceof ItemAdapter ? (ItemAdapter) adapter : null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions stand as ids, so a row's id changes when rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = items.get(position);
		// Set on every draw so the row can find its adapter and position later; a row drawn by two
		// adapters keeps the last one.
		item.setAdapter(this);
		return item.getView(context, convertView, parent);
	}

	int indexOf(ListItem item) {
		return items.indexOf(item);
	}

	public void clear() {
		items.clear();
	}

	public void addItems(ArrayList<ListItem> newItems) {
		if (newItems != null) {
			items.addAll(newItems);
		}
	}

	public void removeItem(ListItem item) {
		items.remove(item);
	}

	/**
	 * The rows whose model has this id.
	 */
	public ArrayList<ListItem> findItems(String id) {
		ArrayList<ListItem> found = new ArrayList<ListItem>();
		for (ListItem item : items) {
			Object data = item.getData();
			// Only rows whose model is Identifiable can match; a null id finds nothing.
			if (data instanceof Identifiable && id != null && id.equals(((Identifiable) data).getId())) {
				found.add(item);
			}
		}
		return found;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Redraws the row at this position if it is on screen.
	 */
	public void refreshItem(int position) {
		if (owner != null && position >= 0 && position < items.size()) {
			int first = owner.getFirstVisiblePosition();
			// The first visible position counts headers and the children start at the top visible
			// one. E.g. one header, first visible 5, position 6: child 2.
			View row = owner.getChildAt(position - first + headerCount());
			// Null when the row is off screen; it is drawn by getView when it scrolls in.
			if (row != null) {
				items.get(position).getView(context, row, owner);
			}
		}
	}

	private int headerCount() {
		Adapter adapter = owner.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getHeadersCount() : 0;
	}

	public void release() {
		// This also empties the caller's list, since it is the same list.
		items.clear();
		owner = null;
	}
}
