/*
 * Process-wide registry that fans QR-login events out to registered QRResultListener objects.
 * Listeners are stored as weak references keyed by their hashCode as a string. A cleared entry is
 * skipped during notification but stays in the map until it is unregistered. Every method is
 * static synchronized, so registration and notification serialize on the class, and callbacks run
 * on the notifying thread while that lock is held.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.listener;

import com.ali.auth.third.core.model.Session;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class QRTaskListener {

	private static HashMap<String, WeakReference<QRResultListener>> listeners = new HashMap<String, WeakReference<QRResultListener>>();

	public static synchronized void notifyQRLoginSuccess(Session session) {
		for (WeakReference<QRResultListener> listener : listeners.values()) {
			// Logs once per stored entry, cleared ones included.
			ZpLogger.e("QRTaskListener", "notifyQRLoginSuccess");
			if (listener.get() == null) {
				continue;
			} else {
				listener.get().onQRLoginSuccess(session);
			}
		}
	}

	public static synchronized void notifyQRScanCodeSuccess(int type, String message) {
		for (WeakReference<QRResultListener> listener : listeners.values()) {
			if (listener.get() == null) {
				continue;
			} else {
				listener.get().onQRScanCodeSuccess(type, message);
			}
		}
	}

	public static synchronized void notifyQRLoginFail(int type,String errinfo){
		for(WeakReference<QRResultListener> listener : listeners.values()){
			if (listener.get() == null) {
				continue;
			} else {
				listener.get().onQRLoginFailure(type,errinfo);
			}
		}
	}

	public static synchronized void notifyRefreshQRCode(int type, String message) {
		for (WeakReference<QRResultListener> listener : listeners.values()) {
			if (listener.get() == null) {
				continue;
			} else {
				listener.get().onRefreshQRCode(type, message);
			}
		}
	}

	public static synchronized void registerQRListener(QRResultListener listener) {
		// Two listeners with equal hashCode share a key, so the later one replaces the earlier.
		listeners.put(listener.hashCode() + "", new WeakReference<QRTaskListener.QRResultListener>(listener));
	}

	public static synchronized void unregisterQRListener(QRResultListener listener) {
		// Removes whatever entry sits under the listener's hashCode key.
		listeners.remove(listener.hashCode() + "");
	}

	public static interface QRResultListener {
		public void onQRScanCodeSuccess(int type, String message);

		public void onQRLoginSuccess(Session session);

		public void onQRLoginFailure(int type,String typeMsg);

		public void onRefreshQRCode(int type, String message);
	}
}
