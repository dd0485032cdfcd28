package com.elmetia.core.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The frame's tabs. Selecting one pauses the router of the tab left, then starts the router of
 * the new tab, which shows the tab's first page; selecting the shown tab again starts it again.
 * A router is paused until its tab is selected, so a notification that starts it shows nothing
 * over another tab.
 */
public class NavBar {
	private ViewGroup parent;
	private ArrayList<NavItem> items = new ArrayList<NavItem>();
	private NavItem selected;

	public void attachTo(ViewGroup parent) {
		this.parent = parent;
	}

	public void addItem(NavItem item) {
		items.add(item);
		// Paused from the moment it is added, so the router cannot show pages before its tab is
		// first selected.
		item.getRouter().pause();
	}

	public void build(Context context) {
		for (final NavItem item : items) {
			View view = item.buildView(context);
			// Only a tab selected before build starts bright. Later selections change the alpha
			// through getView.
			view.setAlpha(item == selected ? 1f : 0.5f);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectModule(item.getModuleTag());
				}
			});
			parent.addView(view);
		}
	}

	public NavItem findItem(int moduleTag) {
		for (NavItem item : items) {
			if (item.getModuleTag() == moduleTag) {
				return item;
			}
		}
		return null;
	}

	public void selectModule(int moduleTag) {
		NavItem item = findItem(moduleTag);
		// An unknown tag leaves the current tab and its router as they are.
		if (item == null) {
			return;
		}
		// Selecting the shown tab again skips the pause and the dimming, and only restarts it.
		if (selected != null && selected != item) {
			selected.getRouter().pause();
			if (selected.getView() != null) {
				selected.getView().setAlpha(0.5f);
			}
		}
		selected = item;
		if (item.getView() != null) {
			item.getView().setAlpha(1f);
		}
		// Resume must come before start, because a paused router shows nothing when started.
		item.getRouter().resume();
		item.getRouter().start();
		item.onSelected();
	}

	public void release() {
		for (NavItem item : items) {
			item.release();
		}
		// Selection is cleared too, so a later selectModule does not pause a released router.
		items.clear();
		selected = null;
	}
}
