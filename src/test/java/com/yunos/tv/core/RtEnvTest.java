/*
 * Checks that RtEnv and RtBaseEnv share one message bus and one value store. A listener registered
 * through RtEnv hears broadcasts made through either class, at once on the main thread and only
 * after the main looper runs when sent from a worker. After unlisten it hears nothing more, and a
 * value set through one class is read and removed through the other.
 */
package com.yunos.tv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.zalriria.android.runtime.RtBaseEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RtEnvTest {

    @Test
    public void playNextVideoReachesEarsOnTheMainThreadUntilTheyUnlisten() throws Exception {
        final List<Object> heard = new ArrayList<Object>();
        RtBaseEnv.MsgEar ear = new RtBaseEnv.MsgEar() {
            @Override
            public void onMsg(RtBaseEnv.Msg msg) {
                if ("playNextVideo".equals(msg.name)) {
                    heard.add(msg.data);
                }
            }
        };
        RtEnv.listen(ear);
        // the screens broadcast on the main thread: heard at once
        RtEnv.broadcast(RtBaseEnv.Msg.obtain("playNextVideo", 2));
        assertEquals(1, heard.size());

        // from a worker: heard only when the main looper runs
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                RtBaseEnv.broadcast(new RtBaseEnv.Msg("playNextVideo", 3));
            }
        });
        t.start();
        t.join();
        // The worker's broadcast is queued for the main thread, so nothing is heard until the
        // looper is idled on the next line.
        assertEquals(1, heard.size());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, heard.get(1));

        RtEnv.unlisten(ear);
        RtEnv.broadcast(RtBaseEnv.Msg.obtain("playNextVideo", 4));
        // The size stays at 2, so the broadcast of 4 sent after unlisten never reached the ear.
        assertEquals(2, heard.size());
    }

    @Test
    public void valuesSetThroughOneAreSeenAndRemovedThroughTheOther() {
        RtEnv.set("TaobaoTVActivity_detail_curr", "detail");
        assertEquals("detail", RtBaseEnv.get("TaobaoTVActivity_detail_curr"));
        assertEquals("detail", RtBaseEnv.rmv("TaobaoTVActivity_detail_curr"));
        assertNull(RtEnv.get("TaobaoTVActivity_detail_curr"));
    }
}
