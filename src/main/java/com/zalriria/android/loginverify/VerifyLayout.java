/*
 * Builds a vertical SMS-code form in code and drives its resend countdown with a Runnable reposted
 * on this view every second. Callers call setPhoneNum, then countDownStart once a code is sent, or
 * sendCodeError if sending failed. The ActionListener hears the confirm and resend clicks and the
 * end of the countdown. The resend button is disabled from countDownStart until the countdown ends
 * or stopCountDown runs, so a resend click cannot arrive mid-countdown.
 */
package com.zalriria.android.loginverify;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SMS check form: the masked phone number, the code input, a resend button with its countdown,
 * a confirm button and an error line.
 */
public class VerifyLayout extends LinearLayout {
    /**
     * Callbacks run on the UI thread: the clicks come from the buttons and onCountDownFinish comes
     * from the posted tick.
     */
    public interface ActionListener {
        void onCountDownFinish();

        void onSureClick(String smsCode);

        void onReVerifyClick();
    }

    private final TextView phoneView;
    private final EditText codeInput;
    private final Button reVerifyButton;
    private final Button sureButton;
    private final TextView errorView;
    private ActionListener actionListener;
    /**
     * Seconds still shown on the resend button; only the tick and countDownStart change it.
     */
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With 60 seconds, countDownStart shows 60, and each tick a second later shows 59, 58
            // and so on. The tick that reaches 0 restores the button and reports the end, about 60
            // seconds after the start. A start value of 1 or less ends at the first tick.
            secondsLeft--;
            if (secondsLeft > 0) {
                reVerifyButton.setText(secondsLeft + "秒后重新获取");
                postDelayed(this, 1000);
            } else {
                stopCountDown();
                if (actionListener != null) {
                    actionListener.onCountDownFinish();
                }
            }
        }
    };

    public VerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The 24 sp line that shows the masked phone number.
        phoneView = text(context, 24);
        addView(phoneView);
        codeInput = new EditText(context);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setSingleLine();
        codeInput.setHint("请输入短信验证码");
        codeInput.setGravity(Gravity.CENTER);
        // The input is 320 dp wide, converted to pixels by dp().
        addView(codeInput, new LayoutParams(dp(320), LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        reVerifyButton = new Button(context);
        reVerifyButton.setText("重新获取");
        reVerifyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReVerifyClick();
                }
            }
        });
        sureButton = new Button(context);
        sureButton.setText("确定");
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The raw input goes out as it is; it may be shorter than the code length,
                    // because the filter enforces only an upper limit.
                    actionListener.onSureClick(codeInput.getText().toString());
                }
            }
        });
        buttons.addView(reVerifyButton);
        buttons.addView(sureButton);
        addView(buttons);
        errorView = text(context, 18);
        errorView.setTextColor(0xffff5a5a);
        errorView.setVisibility(GONE);
        addView(errorView);
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int dp) {
        // The cast truncates toward zero; 320 dp at density 1.5 gives 480 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setPhoneNum(String maskedPhone) {
        phoneView.setText("验证码已发送至 " + maskedPhone);
    }

    /** Starts the resend countdown; the code input takes codeLength digits and the focus. */
    public void countDownStart(int seconds, int codeLength) {
        clearTxt(codeLength);
        errorView.setVisibility(GONE);
        // Removing a pending tick first keeps a restarted countdown from running two ticks each
        // second.
        removeCallbacks(tick);
        secondsLeft = seconds;
        reVerifyButton.setEnabled(false);
        reVerifyButton.setText(secondsLeft + "秒后重新获取");
        postDelayed(tick, 1000);
        codeInput.requestFocus();
    }

    public void clearTxt(int codeLength) {
        // setFilters replaces any earlier filter, so the new length applies to the next input;
        // emptying the text also clears a code longer than the new limit.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        codeInput.setText("");
    }

    /** The code could not be sent: the input is cleared, the message shown and resend allowed. */
    public void sendCodeError(int codeLength, String message) {
        clearTxt(codeLength);
        // Stopping the countdown re-enables resend, so the user can ask for a new code at once.
        stopCountDown();
        errorView.setText(message);
        errorView.setVisibility(VISIBLE);
    }

    private void stopCountDown() {
        removeCallbacks(tick);
        reVerifyButton.setEnabled(true);
        reVerifyButton.setText("重新获取");
    }
}
