package com.elmetia.moregame;

/**
 * Lives between a page's messages 1001 (start) and 1002 (stop). Nothing in this program sends them, and the pages
 * hand it nothing to work on, so it does no work of its own; start and stop may come in any number.
 */
public class MoreGameHelper {
	/**
	 * Empty, so repeated or unpaired calls do nothing.
	 */
	public void start() {
	}

	public void stop() {
	}
}
