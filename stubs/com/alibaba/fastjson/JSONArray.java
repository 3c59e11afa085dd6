// Stands in for com.alibaba.fastjson.JSONArray of the JSON library: a wrapper of org.json.JSONArray with
// only the members the buy-engine stand-in calls.
package com.alibaba.fastjson;

public class JSONArray extends JSON {

    final org.json.JSONArray array;

    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int size() {
        return array.length();
    }

    public JSONObject getJSONObject(int index) {
        org.json.JSONObject value = array.optJSONObject(index);
        return value == null ? null : new JSONObject(value);
    }

    @Override
    public String toJSONString() {
        return array.toString();
    }
}
