/*
 * Defines the adapter, selection and click surface that AbsGallery implements and
 * FocusPositionManager reads to find the focused item; the only state it keeps is the click
 * listener.
 */
package com.yunos.tvtaobao.tvsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an Adapter, with one selected item and item clicks.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Position reported when nothing is selected.
     */
    public static final int INVALID_POSITION = -1;

    private OnItemClickListener onItemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public abstract View getSelectedView();

    public abstract int getSelectedItemPosition();

    public abstract void setSelection(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Returns false without a listener and true once the listener has run, so callers can tell
     * whether the click was handled.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
