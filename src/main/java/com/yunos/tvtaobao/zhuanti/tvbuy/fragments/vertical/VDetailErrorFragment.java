/*
 * Shows the vertical error panel for a failed item detail: a layout sized to the action's width
 * with a single back button. Clicking that button closes the panel through the action. The context
 * and action are assigned only by newInstance and are both used in onCreateView.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;

public class VDetailErrorFragment extends ContentFragment {

    public static VDetailErrorFragment newInstance(Context context,
                                                   InnerDirectAction action) {
        VDetailErrorFragment myfragment = new VDetailErrorFragment();
        myfragment.mAction = action;
        myfragment.mContext = context;
        return myfragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_vertical_detail_error, container, false);
        // The error layout's width is set straight from the action's display width, matching the
        // other vertical panels.
        root.findViewById(R.id.tv_taobao_error_layout).getLayoutParams().width = mAction.getDisplayPixel();
        root.findViewById(R.id.tv_taobao_good_error_back).setOnClickListener(onClickListener);
        // Gives focus to the back button so it can be pressed at once with the remote.
        root.findViewById(R.id.tv_taobao_good_error_back).requestFocus();
        return loadViewWithAnimation(root);
    }

    @Override
    public void destroyView() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the panel through the action, passing false.
            mAction.disappear(false);
        }
    };
}
