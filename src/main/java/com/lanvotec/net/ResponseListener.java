package com.lanvotec.net;

/***
 * 通过{@link Request#addListener(ResponseListener)}添加的回调
 *
 */
public interface ResponseListener {

    /**
     * success picks which of obj or obj2 is set; the other is null.
     */
    public void onResponse(Request request, boolean success, Object obj, Object obj2);
}
