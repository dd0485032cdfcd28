package com.lanvotec.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public final class DateFormatter {

	/**
	 * Date and time in the user's format, e.g. for the end of a ban.
	 */
	public static String formatDate(Context context, Date date) {
		// Date and time both follow the device's locale and 12 or 24 hour setting, joined by a
		// space.
		return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
	}
}
