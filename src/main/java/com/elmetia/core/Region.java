package com.elmetia.core;

import java.util.Locale;

/**
 * Where the player is, from the device's locale: 0 China, 1 anywhere else.
 */
public class Region {

	public static int current() {
		// Only the country code counts; any other country, or none, gives 1.
		return "CN".equals(Locale.getDefault().getCountry()) ? 0 : 1;
	}
}
