// Stands in for the JSON library com.alibaba.fastjson (its JSON entry point): a small layer over org.json
// with only the members this project and the buy-engine stand-in call.
package com.alibaba.fastjson;

import org.json.JSONException;

public abstract class JSON {

    /** Parses a JSON object text; malformed text is an error, as in the library. */
    public static JSONObject parseObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(new org.json.JSONObject(text));
        } catch (JSONException e) {
            throw new JSONParseException(e.getMessage());
        }
    }

    public abstract String toJSONString();

    @Override
    public String toString() {
        return toJSONString();
    }

    /** The error parseObject throws for text that is no JSON object. */
    public static class JSONParseException extends RuntimeException {
        public JSONParseException(String msg) {
            super(msg);
        }
    }
}
