/*
 * One callback receiving the request, its response, an extra object, a success flag, a result and
 * an error.
 */
package com.lanvotec.net;

public interface ResponseCallback {
    public void onResult(final Request request, final Response response,
                         Object mimeObj,
                         final boolean success,
                         final Object result,
                         final Object error);
}
