// Stand-in for the analytics service's page helper (com.ut.mini.UTPageHitHelper): the page last
// named by pageAppear or updatePageName; "" before any.
package com.ut.mini;

public class UTPageHitHelper {

    private static final UTPageHitHelper sInstance = new UTPageHitHelper();
    private volatile String mCurrentPageName = "";

    public static UTPageHitHelper getInstance() {
        return sInstance;
    }

    public String getCurrentPageName() {
        return mCurrentPageName;
    }

    void setCurrentPageName(String pageName) {
        mCurrentPageName = pageName == null ? "" : pageName;
    }
}
