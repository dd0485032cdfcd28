package com.lanvotec.plugin;

/**
 * Why a plugin could not do what it was asked, or how it is wrongly integrated.
 */
public class KTPluginError {
	public final String description;

	public KTPluginError(String description) {
		this.description = description;
	}
}
