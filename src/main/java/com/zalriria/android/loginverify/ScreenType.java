package com.zalriria.android.loginverify;

/**
 * How a login page is laid out: the whole screen, a horizontal strip or a vertical side panel.
 */
public enum ScreenType {
    FULL,
    HORIZONTAL,
    VERTICAL
}
