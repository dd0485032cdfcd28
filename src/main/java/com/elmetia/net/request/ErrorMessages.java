/*
 * Maps a server error code to a message from the app's string resources. The user token codes
 * yield null, and 10101 and 10104 yield the defaultError string. For 150105, the given message is
 * read as seconds and formatted into a banned-until text. Any other code uses a resource named
 * s_kt_error_code_<code>, or falls back to the given message.
 */
package com.elmetia.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.util.DateFormatter;
import com.elmetia.core.AppContext;
import mobi.zendanix.mzw.R;

import java.util.Date;

public class ErrorMessages {
	public static String getErrorMessage(int errCode, String defautMessage) {
		String result = null;
		Context c = AppContext.getContext();
		switch (errCode) {
		case 150102:
		case 150101:
		case 150104:
			//ignore
			break;
		case 10101:
		case 10104:
			result = c.getString(R.string.defaultError);
			break;
		case 150105:
			if (TextUtils.isEmpty(defautMessage)) {
				result = c.getString(R.string.unknownTimeError);
			} else {
				// The value is taken as seconds and multiplied by 1000, since Date takes
				// milliseconds.
				Date d = new Date(Long.parseLong(defautMessage) * 1000);
				String duration = DateFormatter.formatDate(c, d);
				result = String.format(c.getString(R.string.bannedUntil), duration);
			}
			break;
		default:
			result = lookupErrorString(errCode);
			if (TextUtils.isEmpty(result)) {
				result = defautMessage;
			}
		}
		return result;
	}

	private static String lookupErrorString(int errCode) {
		String idStr = "s_kt_error_code_" + errCode;
		String errMsg = null;
		Context context = AppContext.getContext();
		try {
			// For code 11101, this looks up s_kt_error_code_11101. getIdentifier returns 0 when
			// there is no such resource; getString(0) then throws, the exception is swallowed, and
			// null is returned.
			int rid = context.getResources().getIdentifier(idStr, "string", context.getPackageName());
			errMsg = context.getString(rid);
		} catch (Exception e) {
		}
		return errMsg;
	}
}
