/*
 * Holds the app version string as a compile-time constant.
 */
package com.yunos.tv.core.config;

public class SystemConfig {

    public static final String APP_VERSION = "1.0";
}
