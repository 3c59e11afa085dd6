/*
 * Keeps one process-wide holder, created lazily, for the server's global config. getZalririaSwitch
 * sends a "globalConfig" request and, when it succeeds with data, stores the result in the
 * volatile field and then runs the optional callback. Readers such as shouldHideTaobaoTvRebateInfo
 * see null or false until a fetch succeeds, and a failed fetch keeps whatever an earlier one
 * stored.
 */
package com.yunos.tvtaobao.biz.request.info;

import android.content.Context;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.payment.request.GlobalConfig;

/** Holds the global config once it has been fetched from the server. */
public class GlobalConfigInfo {

    private static GlobalConfigInfo instance;

    /**
     * volatile so that a config written in the request callback is seen by readers on other
     * threads.
     */
    private volatile GlobalConfig globalConfig;

    /**
     * synchronized so that two first callers cannot create two instances.
     */
    public static synchronized GlobalConfigInfo getInstance() {
        if (instance == null) {
            instance = new GlobalConfigInfo();
        }
        return instance;
    }

    /** null until fetched. */
    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void getZalririaSwitch(Context context) {
        getZalririaSwitch(context, null);
    }

    /** Fetches the global config; onLoaded runs on the main thread once it is there. */
    public void getZalririaSwitch(Context context, final Runnable onLoaded) {
        BusinessRequest.getBusinessRequest().send("globalConfig", null, GlobalConfig.class, new RequestListener<GlobalConfig>() {
            @Override
            public void onRequestDone(GlobalConfig data, int resultCode, String msg) {
                // A failure or an empty body neither clears the stored config nor runs onLoaded.
                if (resultCode == BizRequestListener.CODE_SUCCESS && data != null) {
                    globalConfig = data;
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                }
            }
        });
    }

    public boolean shouldHideTaobaoTvRebateInfo() {
        return globalConfig != null && globalConfig.isHideTaobaoTvRebateInfo();
    }
}
