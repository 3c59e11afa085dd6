// Stand-in for the tvlife image loader's FailReason (outside code): why a load failed.
package com.tvlife.imageloader.core.assist;

public class FailReason {
}
