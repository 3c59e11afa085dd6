package com.yunos.tv.tvsdk.media.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoViewStateTest {

    /**
     * The order the screens rely on: prepared, start from onPrepared (state 3), pause (4) and
     * resume (3) for the play-time count, and completion once the play time has run on the clock.
     */
    @Test
    public void playsThroughPreparedPlayingPausedAndCompleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final VideoView video = new VideoView(activity);
        final List<String> events = new ArrayList<>();
        video.setOnPreparedListener(mp -> {
            events.add("prepared");
            video.start();
        });
        video.setOnVideoStateChangeListener(state -> {
            if (state == 3 || state == 4) {
                events.add("state" + state);
            }
        });
        video.setOnCompletionListener(mp -> events.add("completed"));

        video.setVideoPath("http://127.0.0.1/v.mp4");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        video.pause();
        int pausedAt = video.getCurrentPosition();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(pausedAt, video.getCurrentPosition());
        video.resume();
        ShadowLooper.idleMainLooper(video.getDuration() - pausedAt - 1, TimeUnit.MILLISECONDS);
        assertEquals(List.of("prepared", "state3", "state4", "state3"), events);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(List.of("prepared", "state3", "state4", "state3", "completed"), events);
    }
}
