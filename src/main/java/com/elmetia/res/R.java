package com.elmetia.res;

/**
 * The community SDK's resource ids, under the names its code uses; each is the generated id of the app's resource.
 */
public final class R {
	public static final class StringRes {
		public static final int genderMale = mobi.zendanix.mzw.R.string.genderMale;
		public static final int genderFemale = mobi.zendanix.mzw.R.string.genderFemale;
		public static final int genderUnspecified = mobi.zendanix.mzw.R.string.genderUnspecified;
	}
}
