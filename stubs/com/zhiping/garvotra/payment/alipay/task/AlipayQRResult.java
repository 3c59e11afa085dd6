// Stands in for the billing SDK (com.zhiping.garvotra.payment): the authorisation QR code's content.
package com.zhiping.garvotra.payment.alipay.task;

public class AlipayQRResult {
    public String qrCode;
}
