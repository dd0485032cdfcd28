package com.elmetia.core.overlay;

import com.elmetia.core.ListItem;

/**
 * The page a list's rows report their taps to: what was done (a code of the page) and on what.
 */
public interface ListPageListener {
	/**
	 * The action codes belong to each page's rows, so the same number can mean different things on
	 * different pages.
	 */
	void onItemAction(ListItem item, int action, Object data);
}
