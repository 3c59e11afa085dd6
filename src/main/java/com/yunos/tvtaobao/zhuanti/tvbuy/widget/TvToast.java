/*
 * Builds and shows a short-lived prompt dialog in the TvToast style. The Builder collects optional
 * texts, an icon given as a resource id or a URL, and a window gravity. create() inflates the
 * toast layout, shows or hides each view depending on whether its value was set, and adjusts the
 * container padding. The gravity is copied onto the dialog and applied to the window only in
 * show(), just before the dialog appears. Once shown, the dialog schedules its own dismissal three
 * seconds later, but only when the builder's context is an Activity that is not finishing.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.ImageLoader;
import com.yunos.tvtaobao.zhuanti.R;

import mtopsdk.common.util.StringUtils;

/**
 * 提示对话框
 */

public class TvToast extends Dialog {
    /**
     * Window gravity read by show(); create() overwrites it with the builder's value, so a dialog
     * made directly through a constructor stays centred.
     */
    private int gravity = Gravity.CENTER;

    public TvToast(@NonNull Context context) {
        super(context);
    }

    public TvToast(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // The gravity is written into the window attributes on every show, so a change to the
        // field between shows takes effect on the next one.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = this.gravity;
        dialogWindow.setAttributes(lp);
        super.show();
    }

    public static class Builder {
        private Context context;
        private String mainContent;
        private String message;
        private String messageTag;
        private String iconUrl;
        /**
         * Zero means no resource icon; create() tests against 0 to choose between the resource,
         * the URL, and hiding the icon.
         */
        private int iconRes = 0;
        private int gravity = Gravity.CENTER;
        private String numMessage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setIcon(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setNumMessage(String numMessage) {
            this.numMessage = numMessage;
            return this;
        }

        public Builder setMainContent(String mainContent) {
            this.mainContent = mainContent;
            return this;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTag(String messageTag) {
            this.messageTag = messageTag;
            return this;
        }


        /**
         * Every block below sets the container padding in both of its branches, so the padding
         * that remains is decided by the numMessage block, which runs last: dp_30 horizontally and
         * dp_46 vertically when numMessage is set, otherwise zero on all sides.
         */
        public TvToast create() {
            final TvToast dialog = new TvToast(context, R.style.TvToast);
            dialog.setContentView(R.layout.layout_tv_toast);
            LinearLayout toastContainer = (LinearLayout) dialog.findViewById(R.id.toast_container);
            /**
             * 如果有绑定mainContent
             */
            TextView mainContentTxt = (TextView) dialog.findViewById(R.id.tv_main_content);
            // TextUtils.isEmpty treats null and an empty string alike, so an unset field hides its
            // view.
            if (!TextUtils.isEmpty(mainContent)) {
                mainContentTxt.setText(mainContent);
                toastContainer.setPadding(0, 0, 0, 0);
                mainContentTxt.setVisibility(View.VISIBLE);
            } else {
                mainContentTxt.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }

            /**
             * 如果有绑定message
             */
            TextView messageTxt = (TextView) dialog.findViewById(R.id.tv_message);
            if (!TextUtils.isEmpty(message)) {
                messageTxt.setText(message);
                toastContainer.setPadding(0, 0, 0, 0);
                messageTxt.setVisibility(View.VISIBLE);
            } else {
                messageTxt.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }

            /**
             * 如果有绑定messageTag
             */
            TextView messageTagTxt = (TextView) dialog.findViewById(R.id.message_tag);
            if (!TextUtils.isEmpty(messageTag)) {
                messageTagTxt.setText(messageTag);
                toastContainer.setPadding(0, 0, 0, 0);
                messageTagTxt.setVisibility(View.VISIBLE);
            } else {
                messageTagTxt.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }


            /**
             * 如果设置了图标资源ID
             */
            ImageView ivDialogIcon = (ImageView) dialog.findViewById(R.id.iv_icon);
            if (iconRes != 0) {
                ivDialogIcon.setImageResource(iconRes);
                ivDialogIcon.setVisibility(View.VISIBLE);

                int yMargin = (int) context.getResources().getDimension(R.dimen.dp_30);
                toastContainer.setPadding(0, yMargin, 0, yMargin);
            } else {
                ivDialogIcon.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }

            /**
             * 如果设置了图标地址
             */

            if (!StringUtils.isEmpty(iconUrl)) {
                // This runs after the resource block, so when both are set the image ImageLoader
                // loads from the URL replaces the resource image in the same view.
                ivDialogIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(iconUrl, ivDialogIcon);

                int yMargin = (int) context.getResources().getDimension(R.dimen.dp_30);
                toastContainer.setPadding(0, yMargin, 0, yMargin);
            } else if (iconRes == 0) {
                // Reached only when neither a URL nor a resource icon was given; a resource icon
                // set above stays visible.
                ivDialogIcon.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }

            /**
             * 如果有绑定numMessage
             */
            TextView numMessageTxt = (TextView) dialog.findViewById(R.id.tv_num_message);
            if (!TextUtils.isEmpty(numMessage)) {
                numMessageTxt.setText(numMessage);
                numMessageTxt.setVisibility(View.VISIBLE);
                int xMargin = (int) context.getResources().getDimension(R.dimen.dp_30);
                int yMargin = (int) context.getResources().getDimension(R.dimen.dp_46);
                toastContainer.setPadding(xMargin, yMargin, xMargin, yMargin);
            } else {
                numMessageTxt.setVisibility(View.GONE);
                toastContainer.setPadding(0, 0, 0, 0);
            }


            // Copied here because show() reads the dialog's own field, not the builder's.
            dialog.gravity = this.gravity;
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // A Handler created with no arguments binds to the looper of the thread
                    // running onShow, so the dismissal runs on that thread three seconds after the
                    // dialog appears.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The dialog is dismissed only for an Activity context that is still
                            // alive; with any other context, or with an Activity already
                            // finishing, it stays open until it is closed elsewhere.
                            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 3000);
                }
            });


            return dialog;
        }


    }
}
