/*
 * Builds an immutable reward entry from one JSON object; since there are no setters,
 * createFromJSON is the only way to fill it.
 */
package com.elmetia.open;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reward the server grants: what kind (type_id), its name, and how many (value).
 */
public class KTRewardItem
{
    private String typeId;
    private String name;
    private long value;

    public static KTRewardItem createFromJSON(JSONObject json) throws JSONException
    {
        KTRewardItem item = new KTRewardItem();
        item.typeId = json.getString("type_id");
        // Unlike type_id and value, a missing name does not throw, because optString supplies a
        // default instead.
        item.name = json.optString("name");
        item.value = json.getLong("value");
        return item;
    }

    public String getTypeId()
    {
        return typeId;
    }

    public String getName()
    {
        return name;
    }

    public long getValue()
    {
        return value;
    }
}
