package com.zalriria.android.values;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen's own flags and values by key. Whoever is handed the same instance shares them.
 */
public class ValuesHelper {

    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public void set(String key, Object value) {
        mValues.put(key, value);
    }

    public Object get(String key) {
        return mValues.get(key);
    }

    public boolean has(String key) {
        return mValues.containsKey(key);
    }

    /**
     * Removes the key and returns the value it held, or null.
     */
    public Object rmv(String key) {
        return mValues.remove(key);
    }

    public void clr() {
        mValues.clear();
    }
}
