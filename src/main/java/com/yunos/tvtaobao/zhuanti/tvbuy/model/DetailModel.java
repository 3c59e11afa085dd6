/*
 * Fetches an item detail through requestGetFeiZhuItemDetailNew and turns the JSON response into a
 * DetailDataCenter with FeiZhuDetailV5Resolve, tagging it with the caller's Source. The listener
 * receives either the parsed DetailDataCenter or a bare error signal. Neither the network error
 * details nor any parse exception is passed on.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.model;

import android.text.TextUtils;

import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BaseModel;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve.FeiZhuDetailV5Resolve;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.DetailContract;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DetailModel extends BaseModel implements DetailContract.IDetailModel {

    private static final String TAG = "DetailModel";

    public DetailModel() {

    }

    /**获取飞猪数据
     */
    public void getFeiZhuData(String id,Source source, final DetailContract.OnFeiZhuRequestListener listener) {
        // The anonymous callback captures source, so source must stay effectively final. The
        // request is bound to the current top activity, which must be a BaseActivity.
        BusinessRequest.getBusinessRequest().requestGetFeiZhuItemDetailNew(id, new BizRequestListener<JSONObject>(new WeakReference<BaseActivity>(
                (BaseActivity) ActivityQueueManager.getTop())) {
            @Override
            public boolean onError(int resultCode, String msg) {
                if (listener != null) {
                    listener.onError();
                }
                return true;
            }

            @Override
            public void onSuccess(JSONObject data) {
                ZpLogger.v(TAG, "飞猪的数据= " + data);
                // Three cases end in onError: a null response, a response whose string form is
                // empty, and a resolve call that throws.
                if (data != null) {
                    String json = data.toString();
                    if (!TextUtils.isEmpty(json)) {
                        // The code catches Throwable rather than Exception, so runtime errors
                        // during resolve also become a listener error instead of escaping the
                        // callback.
                        try {
                            DetailDataCenter dataCenter = FeiZhuDetailV5Resolve.resolve(json, source);
                            if (listener != null) {
                                // The listener call sits inside the try, so an exception thrown by
                                // listener.onSuccess is caught as well and is followed by a call
                                // to listener.onError.
                                listener.onSuccess(dataCenter);
                            }
                        }catch (Throwable ee){
                            ee.printStackTrace();
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        });
    }



}
