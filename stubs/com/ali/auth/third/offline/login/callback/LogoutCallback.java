// Stands in for the sign-in SDK's (com.ali.auth.third) logout callback (only named as a type).
package com.ali.auth.third.offline.login.callback;

public interface LogoutCallback {
}
