// Stands in for com.alibaba.fastjson.JSONObject of the JSON library: a wrapper of org.json.JSONObject with
// only the members this project and the buy-engine stand-in call.
package com.alibaba.fastjson;

import org.json.JSONException;

public class JSONObject extends JSON {

    private final org.json.JSONObject json;

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    /** The value as text, or null when the key is absent or null. */
    public String getString(String key) {
        Object value = json.opt(key);
        return value == null || value == org.json.JSONObject.NULL ? null : String.valueOf(value);
    }

    public boolean getBooleanValue(String key) {
        return json.optBoolean(key, false);
    }

    public JSONObject getJSONObject(String key) {
        org.json.JSONObject value = json.optJSONObject(key);
        return value == null ? null : new JSONObject(value);
    }

    public JSONArray getJSONArray(String key) {
        org.json.JSONArray value = json.optJSONArray(key);
        return value == null ? null : new JSONArray(value);
    }

    public Object put(String key, Object value) {
        Object old = json.opt(key);
        try {
            json.put(key, unwrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return old;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).array;
        }
        return value == null ? org.json.JSONObject.NULL : value;
    }

    @Override
    public String toJSONString() {
        return json.toString();
    }
}
