package com.elmetia.list.control;

/**
 * A list's paging state: the next page, the time of the first page's answer and whether more pages
 * exist. A new search resets it.
 */
public class ControlHelper {
	public int page;
	public long lastRequestTime;
	public boolean hasMore;

	/**
	 * Page 0 is the first page; a reset list claims no more pages.
	 */
	public void reset() {
		page = 0;
		lastRequestTime = 0;
		hasMore = false;
	}
}
