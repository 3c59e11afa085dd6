// Stand-in for the TV account SDK's login helper type (com.yunos.tv.blitz.account.LoginHelper):
// the login state and the listener told of each login attempt.
package com.yunos.tv.blitz.account;

public interface LoginHelper {

    boolean isLogin();

    interface SyncLoginListener {
        void onLogin(boolean loginSuccess);
    }
}
