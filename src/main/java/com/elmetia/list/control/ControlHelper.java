package com.elmetia.list.control;

/**
 * A list's paging state: the next page and the time of the first page's answer. A new search resets it.
 */
public class ControlHelper {
	public int page;
	public long lastRequestTime;

	public void reset() {
		page = 0;
		lastRequestTime = 0;
	}
}
