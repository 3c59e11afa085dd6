// Stands in for the sign-in SDK's (com.ali.auth.third) logout callback: told when a logout has succeeded.
package com.ali.auth.third.offline.login.callback;

public interface LogoutCallback {
    void onSuccess();
}
