package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableUtilTest {

    @Test
    public void eachBottomCornerGetsItsOwnRadius() {
        // top left, top right, bottom left, bottom right
        float[] radii = DrawableUtil.getDrawable(1, 2, 3, 4, Color.RED, 0, 0).getCornerRadii();
        // as the drawable reads them: clockwise from the top left
        assertArrayEquals(new float[] {1, 1, 2, 2, 4, 4, 3, 3}, radii, 0f);
    }
}
