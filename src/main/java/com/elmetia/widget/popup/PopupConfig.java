package com.elmetia.widget.popup;

import android.view.MenuItem;

import java.util.ArrayList;

/**
 * What an ActionPopupWindow shows. A view id left 0 means the popup layout's default id.
 */
public class PopupConfig {
	public int layoutId;
	public int titleViewId;
	public int cancelViewId;
	public int listViewId;
	public int numColumns;
	public int selection;
	public CharSequence title;
	public CharSequence cancelText;
	/**
	 * The popup's rows, one per item, in this order.
	 */
	public ArrayList<MenuItem> items = new ArrayList<MenuItem>();
}
