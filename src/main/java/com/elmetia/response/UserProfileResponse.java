/*
 * Parses only the email field from a profile JSON object and reports 0 for item count, time and
 * total.
 */
package com.elmetia.response;

import org.json.JSONObject;

public class UserProfileResponse implements PagedResponse {
    private static JSONObject lastJson;
    private String email;

    @Override
    public void parse(JSONObject jsonObj, String jsonStr) {
        lastJson = jsonObj;
        // optString returns an empty string when email is missing.
        email = jsonObj.optString("email");
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public int getTotal() {
        return 0;
    }
}
