/*
 * Shows a full-screen dialog whose window type and left- or right-side animation come from the
 * InnerDirectAction, and asks that action to disappear(false) when the system closes dialogs
 * because of the home key. show() registers the broadcast receiver and dismiss() unregisters it,
 * and the isRegisterReceiver flag keeps them paired, so repeated show or dismiss calls never
 * register twice or unregister twice. Exceptions in both are caught and printed.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;

import java.lang.ref.WeakReference;

/**
 * 弹框基类
 */
public class InnerDialog extends Dialog {
	private CloseSystemDialogReceiver mCloseSystemDialogReceiver = null;
	private final InnerDirectAction mAction;
	private Context mContext;
	private boolean isRegisterReceiver = false;

	public InnerDialog(Context context, InnerDirectAction action) {
		super(context, R.style.right_dialog);
		mContext = context;
		mAction = action;
		// The receiver is a static nested class holding the action weakly, so the registration
		// keeps neither the dialog nor the action alive.
		mCloseSystemDialogReceiver = new CloseSystemDialogReceiver(action);

		Window mWindow = this.getWindow();
		if (mWindow != null) {
			int windowType = action.getWindowsType();
			mWindow.setType(windowType);
			WindowManager.LayoutParams attributes = mWindow.getAttributes();
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
			mWindow.setAttributes(attributes);
			initDialogAnimations(mWindow);
		}
	}

	/**
	 * 根据弹框停靠方向设置进出动画
	 * 
	 * @param window
	 */
	private void initDialogAnimations(Window window) {
		if (window != null) {
			// Animation follows the same docking side the action reports for layout.
			if (mAction.isVerticalGravityRight()) {
				window.setWindowAnimations(R.style.right_dialog_animation);
			} else {
				window.setWindowAnimations(R.style.left_dialog_animation);
			}
		}
	};

	@Override
	public void show() {
		try {
			if (!isRegisterReceiver) {
				IntentFilter filter = new IntentFilter(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				// Registered on the constructor's context; dismiss must unregister on that same
				// context.
				mContext.registerReceiver(mCloseSystemDialogReceiver, filter);
				isRegisterReceiver = true;
			}
			// If super.show throws after registering, the flag stays true, so a later dismiss
			// still unregisters.
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		try {
			if (isRegisterReceiver) {
				// If unregistering throws, super.dismiss is skipped and the dialog stays up.
				mContext.unregisterReceiver(mCloseSystemDialogReceiver);
				isRegisterReceiver = false;
			}
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class CloseSystemDialogReceiver extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private WeakReference<InnerDirectAction> mAction;

		public CloseSystemDialogReceiver(InnerDirectAction action) {
			mAction = new WeakReference<InnerDirectAction>(action);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)
					&& Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent
						.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Only the home-key reason closes the dialog; any other reason, or none, is
				// ignored.
				if (!TextUtils.isEmpty(reason)
						&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					// The action may already have been collected, in which case the broadcast does
					// nothing.
					if (mAction != null && mAction.get() != null) {
						mAction.get().disappear(false);
					}
				}
			}
		}
	}
}
