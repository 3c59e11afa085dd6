// Stands in for the sign-in SDK's (com.ali.auth.third) network layer: a GET to the server address
// setting, answering the data object of {"code":200,"data":{...}} or throwing the error.
package com.ali.auth.third.core.rpc;

import com.yunos.tv.core.config.Config;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Rpc {

    public static class RpcException extends Exception {
        public final int code;

        public RpcException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Must run off the main thread. keyValues: name, value, name, value… */
    public static JSONObject call(String api, String... keyValues) throws RpcException {
        StringBuilder url = new StringBuilder(Config.getServerBase()).append('/').append(api);
        HttpURLConnection c = null;
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] == null) continue;
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            c = (HttpURLConnection) new URL(url.toString()).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            int code = answer.optInt("code", -1);
            if (code != 200) throw new RpcException(code, answer.optString("msg"));
            JSONObject data = answer.optJSONObject("data");
            return data != null ? data : new JSONObject();
        } catch (RpcException e) {
            throw e;
        } catch (Exception e) {
            throw new RpcException(-1, "");
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
