// Stand-in for the analytics service (com.ut.mini, UT): hands out the one tracker, which records and
// logs every hit instead of sending it.
package com.ut.mini;

public class UTAnalytics {

    private static final UTAnalytics sInstance = new UTAnalytics();
    private final UTTracker mTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    public UTTracker getDefaultTracker() {
        return mTracker;
    }

    public void updateUserAccount(String nick, String userId) {
        mTracker.record("userAccount", nick, null).put("userId", String.valueOf(userId));
    }
}
