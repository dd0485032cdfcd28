package com.secneo.mmb;

import android.app.Application;

/**
 * Stand-in for the protection shell's helper that BillingApplication installs: there is no shell
 * here, so there is nothing to install.
 */
public class Helper {

	public static void install(Application application) {
	}
}
