/*
 * Turns a response body into a JSONObject: the bytes are decoded as UTF-8, logged when logging is
 * on, and parsed. A missing response or body, or any decoding or parsing failure, yields null
 * instead of an exception. One shared instance is created lazily under the class lock.
 */
package com.lanvotec.net;

import com.lanvotec.util.KTLog;

import org.json.JSONObject;

/**
 * 后台返回的Response body必须是JSON字符串
 * 成功则返回一个{@link JSONObject}
 */
public class JsonParser implements ResponseParser {
    private static JsonParser instance;

    private JsonParser() {
    }

    public synchronized static JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    @Override
    public Object parse(Request request, Response response) {
        if (response != null && response.getData() != null) {
            try {
                String data = new String(response.getData(), "utf-8");
                if (KTLog.isLogOn()) {
                    KTLog.v("KTNetJSONParser", "[parsejson]:\n" + data);
                }
                return new JSONObject(data);
            } catch (Exception e) {
                KTLog.d("KTNetJSONParser", "", e);
            }
        }
        return null;
    }

}
