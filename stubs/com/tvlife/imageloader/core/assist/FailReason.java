// Stand-in for the tvlife image loader's FailReason (outside code): why a load failed.
package com.tvlife.imageloader.core.assist;

public class FailReason {
    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
