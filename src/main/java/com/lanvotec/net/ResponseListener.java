package com.lanvotec.net;

/***
 * 通过{@link Request#addListener(ResponseListener)}添加的回调
 *
 */
public interface ResponseListener {

    /**
     * success picks which of result or error is set; the other is null.
     */
    public void onResponse(Request request, boolean success, Object result, Object error);
}
