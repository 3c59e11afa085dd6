import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.zhuanti.activity.DaRenTVActivity;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import server.LoginApi;
import server.ShopServer;

/**
 * Starts a screen under Robolectric (the host here) against the server replacement and plays a
 * script of remote keys: LEFT RIGHT UP DOWN OK BACK DEL, KEYS <digits>, WAIT <s>, SCAN <nick>, SMS, SHOT <name>.
 * Run: mvn -Pstart test -Dscreen=taobao|daren -Dextras="k=v,k=v" -Dscript="WAIT 3;SHOT start;..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = com.yunos.tvtaobao.zhuanti.activity.Remote.TvResources.class) // a TV's touch mode
public class Start {
    private ShopServer server;
    private Activity activity;

    @Test
    public void start() throws Exception {
        // A TV has no touch screen: its windows are never in touch mode, so focus moves with the keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        if (Boolean.getBoolean("log")) ShadowLog.stream = System.out;
        server = ShopServer.start();
        Config.setServerBase(server.base());
        boolean daren = "daren".equals(System.getProperty("screen"));
        Class<? extends Activity> screen = daren ? DaRenTVActivity.class : TaobaoTVActivity.class;
        Intent intent = new Intent();
        intent.setClassName("com.yunos.tvtaobao.zhuanti", screen.getName());
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(2);
        print("start");
        for (String step : System.getProperty("script", "").split(";")) {
            String[] w = step.trim().split("\\s+", 2);
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "WAIT": settle(Double.parseDouble(w[1])); break;
                case "SCAN": scan(w[1]); settle(3); break;
                case "KEYS": digits(w[1]); settle(1); break;
                case "SMS": digits(LoginApi.of(server).lastSmsCode()); settle(1); break;
                case "SHOT": shot(w[1]); break;
                default:
                    int code = KeyEvent.keyCodeFromString("KEYCODE_" + (w[0].equals("OK") ? "DPAD_CENTER" : w[0].matches("BACK|DEL") ? w[0] : "DPAD_" + w[0]));
                    if (code == KeyEvent.KEYCODE_UNKNOWN) { System.out.println("unknown step: " + step); continue; }
                    key(code);
                    settle(1);
            }
            print(step.trim());
        }
        server.stop();
    }

    /** Lets the looper clock run for the given seconds while the request threads answer. */
    private void settle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private Dialog topDialog() {
        // The last shown dialog still showing holds the window focus (a later, hidden one does not).
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).getWindow().getDecorView().getViewRootImpl() != null) return shown.get(i);
        return null;
    }

    private void key(int code) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Dialog d = topDialog(); // the window on top now: a key may close a dialog
            View root = d != null ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
            // Through the window's input stages, as a remote key arrives: focus moves as on the device.
            // A focus change resets the window's key tracking (BACK acts on a tracked key), so only a window without focus gets it.
            if (!root.hasWindowFocus()) ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
            root.getViewRootImpl().dispatchKeyFromIme(new KeyEvent(action, code));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Presses the digits as a remote's number keys. */
    private void digits(String digits) {
        for (char c : digits.toCharArray()) key(KeyEvent.KEYCODE_0 + c - '0');
    }

    /** Confirms the shown login code as a phone scan would. */
    private void scan(String nick) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/login/confirm?nick=" + nick).openConnection();
        System.out.println("SCAN " + nick + " -> " + c.getResponseCode());
        c.disconnect();
    }

    private void print(String step) {
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
        Dialog d = topDialog();
        if (d != null) { sb.append("\n  [dialog]"); texts(d.getWindow().getDecorView(), sb); }
        // The intents the screen started since the last step: the links the host would open.
        for (Intent i; (i = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) sb.append("\n  [intent] ").append(i.toUri(0));
        System.out.println("== " + step + " ==" + sb);
    }

    private void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    private void shot(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = topDialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            int[] at = new int[2];
            dv.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            dv.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOT " + file);
    }
}
