package com.elmetia.core.overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.res.R.Id;
import com.elmetia.widget.ButtonTouchListener;
import com.elmetia.widget.Controller;

import mobi.zendanix.mzw.R;

/**
 * Builds the bars on top of a page: the title bar (back or close, title, a right button) and the
 * tab bar.
 */
public class ListPageBuilder {
	/**
	 * Marks the tabs view so releaseTabBar can find it from the page's root.
	 */
	private static final String TABS_TAG = "list-page-tabs";

	public static class NavBarOptions {
		public String title;
		public String warningTitle;
		public boolean showBack;
		public boolean showClose;
		public int rightButtonIcon;
		public int rightButtonType;
		public String rightText;
		public View.OnClickListener rightButtonListener;
	}

	public interface TabListener {
		void onTabSelected(int index, View tab);

		void onTabClick(int index, View tab);

		void onTabUnselected(int index, View tab);
	}

	/**
	 * The title bar: back (or close) on the left calls the page's onBack; the title, or the
	 * warning title in warning colours, in the middle; an icon or text button on the right.
	 */
	public static View build(final Context context, final Controller page, NavBarOptions options) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (options.showBack || options.showClose) {
			Button left = new Button(context);
			left.setId(Id.titlebar_left_button);
			// showBack wins when both are set; either way the tap goes to the page's onBack.
			left.setText(options.showBack ? R.string.back : R.string.frame_close);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					page.onBack(context);
				}
			});
			left.setOnTouchListener(new ButtonTouchListener());
			bar.addView(left);
		}
		TextView middle = new TextView(context);
		middle.setId(Id.titlebar_middle_button);
		middle.setGravity(Gravity.CENTER);
		// A warning title replaces the title.
		if (options.warningTitle != null) {
			middle.setText(options.warningTitle);
			middle.setTextColor(context.getResources().getColor(R.color.warning_text));
		} else {
			middle.setText(options.title);
			middle.setTextColor(Color.BLACK);
		}
		// Width 0 with weight 1 gives the title all the room the side buttons leave.
		bar.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		View right = null;
		// An icon wins over text. With neither there is no right button, and rightButtonListener
		// is set nowhere.
		if (options.rightButtonIcon != 0) {
			ImageButton icon = new ImageButton(context);
			icon.setImageResource(options.rightButtonIcon);
			right = icon;
		} else if (options.rightText != null) {
			Button text = new Button(context);
			text.setText(options.rightText);
			right = text;
		}
		if (right != null) {
			right.setId(Id.titlebar_right_button);
			right.setOnClickListener(options.rightButtonListener);
			right.setOnTouchListener(new ButtonTouchListener());
			bar.addView(right);
		}
		return bar;
	}

	/**
	 * A brand label over the tabs; each child of tabsLayout is a tab. The selected one is told at
	 * once; a tap on another moves the selection, a tap on the selected one is a tab click.
	 */
	public static View createTabBar(Context context, final TabListener listener, int selected, View tabsLayout, View brandLabel) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.VERTICAL);
		if (brandLabel != null) {
			bar.addView(brandLabel);
		}
		bar.addView(tabsLayout);
		// tabsLayout must be a ViewGroup; each of its direct children is one tab.
		final ViewGroup tabs = (ViewGroup) tabsLayout;
		tabs.setTag(TABS_TAG);
		// A one-element array, so that every click listener shares and changes the selected index.
		final int[] current = { selected };
		for (int i = 0; i < tabs.getChildCount(); i++) {
			final int index = i;
			final View tab = tabs.getChildAt(i);
			// Unselected tabs are drawn half transparent.
			tab.setAlpha(i == selected ? 1f : 0.5f);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index == current[0]) {
						listener.onTabClick(index, tab);
					} else {
						// The old tab is told first, and the index moves between the two calls.
						View old = tabs.getChildAt(current[0]);
						old.setAlpha(0.5f);
						listener.onTabUnselected(current[0], old);
						current[0] = index;
						tab.setAlpha(1f);
						listener.onTabSelected(index, tab);
					}
				}
			});
		}
		// Told at once, with no unselected call. selected must be a valid child index, or the
		// listener gets a null tab.
		listener.onTabSelected(selected, tabs.getChildAt(selected));
		return bar;
	}

	public static void releaseTabBar(View pageRoot) {
		View tabs = pageRoot == null ? null : pageRoot.findViewWithTag(TABS_TAG);
		if (tabs instanceof ViewGroup) {
			// Clearing the listeners drops their hold on the TabListener and on the tabs.
			for (int i = 0; i < ((ViewGroup) tabs).getChildCount(); i++) {
				((ViewGroup) tabs).getChildAt(i).setOnClickListener(null);
			}
		}
	}
}
