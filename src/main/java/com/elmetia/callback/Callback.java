/*
 * A callback that takes no arguments and returns nothing.
 */
package com.elmetia.callback;

public interface Callback {
	void invoke();
}
