/*
 * Builds a portrait panel that shows a QR code for the current item in place of an in-app purchase
 * flow. onCreateView resolves the action's SKU detail, picks the item id (falling back to the
 * action's own id) and builds a link that carries the cloud UUID twice, adding a hybrid flag when
 * the resolve result is FEI_ZHU_REDIRECT. getQrCodeBitmap renders that link with an icon overlaid,
 * and the view then reports an exposure event and is returned through loadViewWithAnimation.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tvtaobao.biz.qrcode.QRCodeManager;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.ResolveResult;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.TvBuyUT;
import com.zhiping.dev.android.logger.ZpLogger;

/**
 * 竖屏跳转引导Fragment
 */
public class VReDirectFragment extends ContentFragment {

    private static final String TAG = "VReDirectFragment";
    private ImageView iv_qrcode_view;
    private TextView txtKefu;

    /**
     * Fields are set directly on the new instance, and onCreateView dereferences both mContext and
     * mAction, so the fragment must be built through this factory.
     */
    public static VReDirectFragment newInstance(Context context, InnerDirectAction action) {
        VReDirectFragment f = new VReDirectFragment();
        f.mContext = context;
        f.mAction = action;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // resolve may return null; both the FEI_ZHU check and the item id lookup below guard
        // against that.
        DetailDataCenter detailDataCenter = TaoBaoDetailV6Resolve.resolve(mAction.getSkuDetail(),
                Source.ZALRIRIA_SDK_TVBUY_V);
        boolean isFeiZhu = false;
        if (detailDataCenter != null && ResolveResult.FEI_ZHU_REDIRECT == detailDataCenter.checkResult()) {
            isFeiZhu = true;
        }

        // Inflated without a parent; only the inner resize layout is sized, its width set to the
        // action's display pixel width.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_detail_vertiacl_qrc, null);
        ViewGroup.LayoutParams ly = view.findViewById(R.id.tv_taobao_resize_layout).getLayoutParams();
        ly.width = mAction.getDisplayPixel();

        iv_qrcode_view = (ImageView) view.findViewById(R.id.iv_qrcode_view);
        txtKefu = (TextView) view.findViewById(R.id.txt_kefu_phone);

        // 获取二维码地址
        String itemId = detailDataCenter != null ? detailDataCenter.getItemId() : null;
        // The action's item id is used when there is no resolved detail (a detail without item),
        // or it has a null or empty id.
        if (TextUtils.isEmpty(itemId)) {
            itemId = mAction.getItemId();
        }
        String itemUrl;
        // The two links differ only in the hybrid=true parameter added for the FEI_ZHU case.
        if (!isFeiZhu) {
            itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&w-ostvuuid=" + CloudUUIDWrapper.getCloudUUID()
                + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUIDWrapper.getCloudUUID()
                + ",w-ostvclient*zalriria";
        } else {
            itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&hybrid=true&w-ostvuuid=" + CloudUUIDWrapper.getCloudUUID()
                + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUIDWrapper.getCloudUUID()
                + ",w-ostvclient*zalriria";
        }
        ZpLogger.e(TAG, "二维码地址 : itemUrl = " + itemUrl);
        Bitmap icon = BitmapFactory
            .decodeResource(mContext.getResources(), R.drawable.garvotra_icon_direct_tbao_app);
        // May be null if encoding failed; setImageBitmap(null) then leaves the image view empty.
        final Bitmap qrCodeBitmap = getQrCodeBitmap(itemUrl, icon);
        iv_qrcode_view.setImageBitmap(qrCodeBitmap);

        TvBuyUT.utReDirectExpose();

        return loadViewWithAnimation(view);
    }

    @Override
    public void destroyView() {
    }

    private Bitmap getQrCodeBitmap(String itemUrl, Bitmap icon) {
        Bitmap qrCodeBitmap = null;
        // One dimension is used for both sides, so the code is always square.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.dp_266);
        try {
            qrCodeBitmap = QRCodeManager.create2DCode(itemUrl, size, size, icon);
        } catch (WriterException e) {
            // The failure is only printed, and the caller receives null.
            e.printStackTrace();
        }
        return qrCodeBitmap;
    }

}
