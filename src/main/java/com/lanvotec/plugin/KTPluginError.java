package com.lanvotec.plugin;

/**
 * Why a plugin could not do what it was asked, or how it is wrongly integrated.
 */
public class KTPluginError {
	public final int code;
	public final String description;

	/**
	 * Both fields are final and set only here.
	 */
	public KTPluginError(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
