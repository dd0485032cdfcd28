/*
 * Declares one accessor, key, that returns a String.
 */
package com.elmetia.model;

public interface Keyed {
	String key();
}
