/*
 * Builds and holds one tab's view for NavBar: buildView makes a fixed-size frame with the icon
 * centred and a badge dot in its top-right corner. NavBar then reads back the view, module tag and
 * router to select, dim and pause the tab. The badge flag is kept in a field, so it can be set
 * before the view exists and is applied when the view is built. release drops the click listener
 * and cancels the router.
 */
package com.elmetia.core.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmetia.res.R.Dimen;

/**
 * One tab of the frame's nav bar: an icon with a badge, and the router that shows the tab's pages.
 */
public class NavItem {
	private int iconRes;
	private ControllerLifeCycle router;
	/**
	 * The key NavBar.findItem matches on; it stays 0 until setModuleTag is called.
	 */
	private int moduleTag;
	private boolean badgeVisible;
	private FrameLayout view;
	private ImageView iconView;
	private View badgeView;

	public NavItem(int iconRes, ControllerLifeCycle router) {
		this.iconRes = iconRes;
		this.router = router;
	}

	/**
	 * Called each time the tab is selected.
	 */
	public void onSelected() {
	}

	public void setModuleTag(int moduleTag) {
		this.moduleTag = moduleTag;
	}

	int getModuleTag() {
		return moduleTag;
	}

	ControllerLifeCycle getRouter() {
		return router;
	}

	/**
	 * Kept until the bar is built, then shown on the item.
	 */
	public void setBadgeVisible(boolean visible) {
		badgeVisible = visible;
		// Before buildView runs there is no badge view, so only the flag is stored.
		if (badgeView != null) {
			badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public ImageView getIconView() {
		return iconView;
	}

	View buildView(Context context) {
		Resources res = context.getResources();
		int width = res.getDimensionPixelSize(Dimen.nav_item_width);
		int height = res.getDimensionPixelSize(Dimen.nav_item_height);
		view = new FrameLayout(context);
		view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		// The icon view is created only on the first build, so getIconView returns null until
		// then.
		if (iconView == null) {
			iconView = new ImageView(context);
			iconView.setImageResource(iconRes);
		}
		// The icon takes four fifths of the shorter side: a 60 by 48 px item gives 48 * 4 / 5 = 38
		// px (integer division), and the badge dot below is a quarter of that, 9 px.
		int side = Math.min(width, height) * 4 / 5;
		view.addView(iconView, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
		badgeView = new View(context);
		badgeView.setBackgroundColor(res.getColor(mobi.zendanix.mzw.R.color.new_badge));
		int dot = side / 4;
		view.addView(badgeView, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));
		// Applies any badge state that was set before the view existed.
		setBadgeVisible(badgeVisible);
		return view;
	}

	View getView() {
		return view;
	}

	void release() {
		if (view != null) {
			view.setOnClickListener(null);
		}
		// NavBar.release calls this for every item before it clears its list.
		router.cancel();
	}
}
