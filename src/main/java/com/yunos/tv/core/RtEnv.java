package com.yunos.tv.core;

import com.zalriria.android.runtime.RtBaseEnv;

/**
 * The application's runtime: the same store and message bus as {@link RtBaseEnv}, so a message
 * broadcast through either reaches every ear listening through either.
 */
public class RtEnv extends RtBaseEnv {
}
