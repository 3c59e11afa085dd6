// Stands in for the sign-in SDK's (com.ali.auth.third) QR login service. It asks the server for a
// login token, hands on the code's content, then polls the token: a phone's confirm is reported as
// scanned (status 5) and then success with the session; a user who needs the identity check gets
// the check's parameters instead; a lapsed token is reported as status 6. All on the main thread.
package com.ali.auth.third.offline.qr;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.rpc.Rpc;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class QrCodeLogin implements NQrCodeLoginCallback.NQrCodeLoginController {
    public static final int STATUS_SCANNED = 5;
    public static final int STATUS_LAPSED = 6;
    private static final long POLL_MS = 300;

    public interface Listener extends LoginCallback {
        /** content: what the QR code must hold. */
        void onQrCode(String token, String content);

        void onStatusChanged(String token, int status);

        /** params: "mobile", "iv_token"; then the scene and the login token. */
        void onIdentityCheck(Map<String, String> params, String scene, String token);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private volatile boolean cancelled;

    private QrCodeLogin(Listener listener) {
        this.listener = listener;
    }

    public static QrCodeLogin start(Listener listener) {
        final QrCodeLogin login = new QrCodeLogin(listener);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                login.run();
            }
        }, "qr-login");
        t.setDaemon(true);
        t.start();
        return login;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void run() {
        final String token;
        try {
            JSONObject data = Rpc.call("login/token");
            token = data.getString("token");
            final String content = data.getString("qrUrl");
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onQrCode(token, content);
                }
            });
            while (!cancelled) {
                Thread.sleep(POLL_MS);
                if (cancelled) return;
                final JSONObject state = Rpc.call("login/status", "token", token);
                String status = state.optString("status");
                if ("CONFIRMED".equals(status)) {
                    final Session session = new Session();
                    session.userid = state.optString("userid");
                    session.nick = state.optString("nick");
                    status(token, STATUS_SCANNED);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(session);
                        }
                    });
                    return;
                } else if ("IV".equals(status)) {
                    final Map<String, String> params = new HashMap<>();
                    params.put("mobile", state.optString("mobile"));
                    params.put("iv_token", state.optString("ivToken"));
                    status(token, STATUS_SCANNED);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onIdentityCheck(params, state.optString("scene"), token);
                        }
                    });
                    return;
                } else if ("EXPIRED".equals(status)) {
                    status(token, STATUS_LAPSED);
                    return;
                }
            }
        } catch (final Rpc.RpcException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(e.code, e.getMessage());
                }
            });
        } catch (Exception ignored) {
            // interrupted or a malformed answer: stop waiting
        }
    }

    private void status(final String token, final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStatusChanged(token, status);
            }
        });
    }

    private void post(final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) r.run();
            }
        });
    }
}
