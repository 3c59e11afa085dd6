package com.yunos.tv.core.common;

/**
 * Told once when a request is done: its data (null on failure), the server's result code (200 is
 * success, -1 a network failure) and message.
 */
public interface RequestListener<T> {
    void onRequestDone(T data, int resultCode, String msg);
}
