// Stand-in for the analytics service's hit builders (com.ut.mini.UTHitBuilders): each builder
// gathers a hit's name, page and properties into the map that UTTracker.send records.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> mHit = new HashMap<String, String>();

        UTHitBuilder(String kind, String name) {
            mHit.put(UTTracker.KIND, kind);
            mHit.put(UTTracker.NAME, String.valueOf(name));
        }

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null && value != null) {
                mHit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            super("control", controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            super("control", controlName);
            if (pageName != null) {
                mHit.put(UTTracker.PAGE, pageName);
            }
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventName) {
            super("custom", eventName);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            if (page != null) {
                mHit.put(UTTracker.PAGE, page);
            }
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            mHit.put("_duration", String.valueOf(duration));
            return this;
        }
    }
}
