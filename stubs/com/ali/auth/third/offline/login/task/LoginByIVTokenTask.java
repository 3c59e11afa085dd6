// Stands in for the sign-in SDK's (com.ali.auth.third) login with a verified identity-check token.
// Params: login token, scene, "havana_iv_token=<token>"; the result reaches the callback on the
// main thread.
package com.ali.auth.third.offline.login.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.rpc.Rpc;

import org.json.JSONObject;

public class LoginByIVTokenTask extends AsyncTask<String, Void, Object> {
    private static final String IV_TOKEN = "havana_iv_token=";
    private final LoginCallback callback;

    /** The activity is not used by the stand-in. */
    public LoginByIVTokenTask(Activity activity, LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... params) {
        String ivToken = params.length > 2 && params[2] != null && params[2].startsWith(IV_TOKEN)
            ? params[2].substring(IV_TOKEN.length()) : null;
        try {
            JSONObject data = Rpc.call("login/iv", "token", params[0], "scene", params[1], "ivToken", ivToken);
            Session session = new Session();
            session.userid = data.optString("userid");
            session.nick = data.optString("nick");
            return session;
        } catch (Rpc.RpcException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback == null) return;
        if (result instanceof Session) {
            callback.onSuccess((Session) result);
        } else {
            Rpc.RpcException e = (Rpc.RpcException) result;
            callback.onFailure(e.code, e.getMessage());
        }
    }
}
