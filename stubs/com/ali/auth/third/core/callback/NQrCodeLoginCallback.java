// Stands in for the sign-in SDK's (com.ali.auth.third) QR login callback: the code's image, its
// status (5 scanned, 6 lapsed) and the login result.
package com.ali.auth.third.core.callback;

import android.graphics.Bitmap;

public interface NQrCodeLoginCallback extends LoginCallback {
    void onQrImageLoaded(String token, Bitmap qr, NQrCodeLoginController controller);

    void onQrImageStatusChanged(String token, int status);

    /** Handle of one shown code: cancel() stops waiting for its scan. */
    interface NQrCodeLoginController {
        void cancel();
    }
}
