/*
 * Checks BaseActivity's screen bookkeeping. ActivityQueueManager's top follows the screen in front
 * as screens open and close, and ActivityPathRecorder keeps a path of page names that ends at each
 * screen. The flag passed to showErrorDialog decides whether closing that dialog finishes the
 * screen. Two minimal subclasses act as the screens: one names its page and the other does not.
 */
package com.yunos.tvtaobao.biz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.util.ActivityPathRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class ListPage extends BaseActivity {
        @Override
        public String getPageName() {
            return "list";
        }
    }

    public static class DetailPage extends BaseActivity {
    }

    @Test
    public void topIsTheScreenInFrontAndThePathLeadsToIt() {
        ActivityController<ListPage> listController = Robolectric.buildActivity(ListPage.class).setup();
        ListPage list = listController.get();
        ActivityController<DetailPage> detail = Robolectric.buildActivity(DetailPage.class).setup();
        assertSame(detail.get(), ActivityQueueManager.getTop());
        // screens other tests left open come first
        List<String> toDetail = ActivityPathRecorder.getInstance().getCurrentPath(detail.get());
        assertEquals(Arrays.asList("Page_list", "Page_DetailPage"), toDetail.subList(toDetail.size() - 2, toDetail.size()));
        // The list's path must equal the detail's path without its last entry, because opening the
        // detail extends the path by exactly one page.
        assertEquals(toDetail.subList(0, toDetail.size() - 1), ActivityPathRecorder.getInstance().getCurrentPath(list));

        detail.pause().stop().destroy();
        // Destroying the front screen must hand top back to the list screen beneath it.
        assertSame(list, ActivityQueueManager.getTop());
        listController.pause().stop().destroy();
    }

    @Test
    public void closingTheErrorDialogFinishesTheScreenOnlyWhenAsked() {
        ActivityController<ListPage> controller = Robolectric.buildActivity(ListPage.class).setup();
        ListPage page = controller.get();
        page.showErrorDialog("库存不足", false);
        close((AlertDialog) ShadowDialog.getLatestDialog());
        // With the flag set to false, the screen keeps running after the positive button closes
        // the dialog.
        assertFalse(page.isFinishing());

        page.showErrorDialog("请先登录", true);
        close((AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    private static void close(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that any work the click posted has run before the caller
        // asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
