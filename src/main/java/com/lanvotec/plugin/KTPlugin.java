package com.lanvotec.plugin;

import android.content.Context;

/**
 * A sign-in or sharing plugin, known by its name (the SNS type).
 */
public class KTPlugin {
	private final String name;

	public KTPlugin(String name) {
		this.name = name;
	}

	/**
	 * The context is not used; the name given is returned.
	 */
	public String getName(Context context) {
		return name;
	}
}
