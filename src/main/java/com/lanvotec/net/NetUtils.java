/*
 * Writes a request trace line to the debug log only when logging is on and the request is
 * non-null: "KTNet- ", the tag, "(tag=N,thread=name)", the url, then any extra text after a space.
 */
package com.lanvotec.net;

import com.lanvotec.util.KTLog;

public class NetUtils {

    public static final void logRequest(final Request request, String tag, String log) {
        if (KTLog.isLogOn() && request != null) {
            String message = "KTNet- " + tag + "(tag=" + request.getTag() + ",thread=" + Thread.currentThread().getName() + ")" + request.url;
            if (log != null) {
                message += " " + log;
            }
            KTLog.d("KTNetUtils", message);
        }
    }

    static final void logRequest(Request request, String tag) {
        logRequest(request, tag, null);
    }
}
