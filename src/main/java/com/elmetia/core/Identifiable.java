package com.elmetia.core;

/**
 * A model with an id of its own.
 */
public interface Identifiable {
	/**
	 * ItemAdapter.findItems matches rows by this; a null id never matches.
	 */
	String getId();
}
