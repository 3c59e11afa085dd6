package com.yunos.tvtaobao.payment.account;

import android.content.Context;
import android.content.Intent;

import com.ali.auth.third.core.model.Session;
import com.yunos.tv.core.account.LoginHelperImpl;

/**
 * Keeps the signed-in account and tells the rest of the app about account changes.
 */
public class AccountUtil {

    public enum ACTION {
        LOGIN_ACTION
    }

    /**
     * The token of a login sent on the runtime bus as "EVENT_LOGIN"; no listener reads its
     * outcome, so it keeps none.
     */
    public static class LoginResult {
        public LoginResult(boolean success, Session session) {
        }
    }

    /**
     * Makes the session's user the logged-in one.
     */
    public static void saveAccountInfo(Context context, Session session) {
        if (session == null) {
            return;
        }
        LoginHelperImpl.getJuLoginHelper().login(session.userid, session.nick);
    }

    /**
     * Sends the action as a broadcast inside this app: "<package>.<action>".
     */
    public static void notifyListener(Context context, ACTION action) {
        if (context == null || action == null) {
            return;
        }
        Intent intent = new Intent(context.getPackageName() + "." + action.name());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
