/*
 * Abstract push and remove operations on the fragment stack, implemented inside FragmentManager.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base;

public abstract class FragmentTransfer {
    public abstract FragmentTransfer add(boolean isNeedHideWhenStop, ContentFragment fragment);

    public abstract FragmentTransfer remove(ContentFragment fragment, boolean clearBackground);
}
