/*
 * Builds a LotteryDialog from three cfg providers chained through doCfg, shows it, and reads the
 * dialog by walking its decor view for visible texts and images. Each applyCfg asks the providers
 * again. So a drawable that appears later, or a provider swapped in by another doCfg, changes what
 * is shown, and parts whose provider returns null must not be visible.
 */
package com.zalriria.android.ui3.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LotteryDialogTest {

    /** An image that arrives after show appears at the next applyCfg; a later doCfg replaces a part. */
    @Test
    public void applyCfgRereadsTheChainAndHidesMissingParts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous cfg return whatever drawable the test sets later,
        // since getLotteryImg reads it on each call.
        final Drawable[] loaded = {null};
        LotteryDialog dialog = new LotteryDialog(activity);
        dialog.doCfg(LotteryDialog.CfgKey.bgColor, new LotteryDialog.DefaultBgColorCfg(activity))
                .doCfg(LotteryDialog.CfgKey.lotteryImg, new LotteryDialog.DefaultLotteryImgCfg(activity) {
                    @Override
                    public Drawable getLotteryImg() {
                        return loaded[0];
                    }
                })
                .doCfg(LotteryDialog.CfgKey.lotteryMessages, messages(activity, "main", "sub", null))
                .applyCfg();
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        // The third message is null, so only two texts may be visible; the null line's view must
        // be hidden rather than show empty text.
        assertEquals(List.of("main", "sub"), visibleTexts(root));
        assertEquals(0, visibleImagesShowing(root, null));

        loaded[0] = new ColorDrawable(Color.RED);
        dialog.applyCfg();
        // Compares by identity, so only an image holding exactly the drawable set before this
        // applyCfg counts.
        assertEquals(1, visibleImagesShowing(root, loaded[0]));

        dialog.doCfg(LotteryDialog.CfgKey.lotteryMessages, messages(activity, "lucky", "fit", "5元")).applyCfg();
        assertEquals(List.of("lucky", "fit", "5元"), visibleTexts(root));
    }

    /**
     * Always reads lines[0] to lines[2], so callers must pass at least three values or an
     * ArrayIndexOutOfBoundsException is thrown. A null entry becomes a null SpannableString.
     */
    private static LotteryDialog.DefaultLotteryMessagesCfg messages(Activity a, final String... lines) {
        return new LotteryDialog.DefaultLotteryMessagesCfg(a) {
            @Override
            public SpannableString[] getLotteryMessages() {
                SpannableString[] out = new SpannableString[3];
                for (int i = 0; i < 3; i++) {
                    out[i] = lines[i] == null ? null : new SpannableString(lines[i]);
                }
                return out;
            }
        };
    }

    /**
     * Collects text depth-first in child order. A view that is not VISIBLE hides its whole
     * subtree, and since the walk starts at the root, every ancestor of a collected view has
     * already passed this check.
     */
    private static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Counts visible images other than the (focusable) action button that show drawable; null counts any. */
    private static int visibleImagesShowing(View view, Drawable drawable) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int n = 0;
        if (view instanceof ImageView && !view.isFocusable()) {
            Drawable d = ((ImageView) view).getDrawable();
            // With drawable null, any image that holds some drawable counts 1. Otherwise only an
            // image holding that same object counts, so a null drawable can never match it.
            n += drawable == null ? (d != null ? 1 : 0) : (d == drawable ? 1 : 0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += visibleImagesShowing(((ViewGroup) view).getChildAt(i), drawable);
            }
        }
        return n;
    }
}
