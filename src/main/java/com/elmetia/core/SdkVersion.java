/*
 * Fixed SDK version: code 134 pairs with name 1.3.4.
 */
package com.elmetia.core;

public final class SdkVersion {

	public static int getVersionCode() {
		return 134;
	}

	public static String getVersionName() {
		return "1.3.4";
	}
}
