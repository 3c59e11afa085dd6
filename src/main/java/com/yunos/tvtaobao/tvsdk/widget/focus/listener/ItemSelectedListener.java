package com.yunos.tvtaobao.tvsdk.widget.focus.listener;

import android.view.View;

/**
 * Told when an item of a focus gallery becomes selected (isSelected true) or stops being so.
 */
public interface ItemSelectedListener {
    void onItemSelected(View view, int position, boolean isSelected, View oldView);
}
