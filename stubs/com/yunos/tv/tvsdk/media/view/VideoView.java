// Stand-in for the TV device player's VideoView (com.yunos.tv.tvsdk.media.view, outside code):
// a plain view with no decoder. It takes a path, reports prepared, playing, paused and completed
// through the callers' listeners on the main looper, and plays for a fixed time on the looper
// clock: the system property "tvsdk.video.duration" in ms, 20000 by default.
package com.yunos.tv.tvsdk.media.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yunos.tv.tvsdk.media.IMediaPlayer;

public class VideoView extends FrameLayout implements IVideo {
    private static final long PREPARE_TIME = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every path gets this one length, read once per view from the Java system property, whereas a
     * player with a decoder takes the length from the loaded media.
     */
    private final int playTime = Integer.getInteger("tvsdk.video.duration", 20000);

    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private VideoStateChangeListener stateChangeListener;

    private String path;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private int position;
    private int pendingSeek = -1;
    private long playStart;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            setState(STATE_PREPARED);
            if (pendingSeek >= 0) {
                position = Math.min(pendingSeek, playTime);
                pendingSeek = -1;
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(VideoView.this);
            }
            if (state == STATE_PREPARED && startWhenPrepared) {
                start();
            }
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            position = playTime;
            setState(STATE_PLAYBACK_COMPLETED);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(VideoView.this);
            }
        }
    };

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** The device's player choice; this stand-in has one player and ignores it. */
    public void setMediaPlayerType(int type) {
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    /** This stand-in reports no info events, so the listener is never called. */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
    }

    public void setOnVideoStateChangeListener(VideoStateChangeListener l) {
        stateChangeListener = l;
    }

    /** Drops the current video and prepares the new one; an empty path fails with MEDIA_ERROR_UNKNOWN (1). */
    public void setVideoPath(String url) {
        stopTasks();
        path = url;
        position = 0;
        pendingSeek = -1;
        startWhenPrepared = false;
        prepare();
    }

    private void prepare() {
        if (TextUtils.isEmpty(path)) {
            setState(STATE_ERROR);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(VideoView.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
            return;
        }
        setState(STATE_PREPARING);
        // Nothing is opened here: after a fixed 300 ms any non-empty path reports prepared. A
        // player with a decoder would report an error for media it cannot open.
        handler.postDelayed(prepareTask, PREPARE_TIME);
    }

    public void start() {
        switch (state) {
            case STATE_PLAYBACK_COMPLETED:
                position = 0;
                // fall through
            case STATE_PREPARED:
            case STATE_PAUSED:
                playStart = SystemClock.uptimeMillis();
                handler.postDelayed(completionTask, playTime - position);
                setState(STATE_PLAYING);
                break;
            case STATE_ERROR:
                startWhenPrepared = true;
                prepare();
                break;
            case STATE_IDLE:
            case STATE_PREPARING:
                startWhenPrepared = true;
                break;
            default:
                break;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (state == STATE_PLAYING) {
            position = getCurrentPosition();
            handler.removeCallbacks(completionTask);
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        start();
    }

    public void stopPlayback() {
        pause();
        stopTasks();
        setState(STATE_IDLE);
    }

    /** Frees the player; a later setVideoPath prepares again on this view. */
    public void release() {
        stopPlayback();
    }

    public int getDuration() {
        return state == STATE_IDLE || state == STATE_PREPARING || state == STATE_ERROR ? -1 : playTime;
    }

    public int getCurrentPosition() {
        if (state == STATE_PLAYING) {
            return (int) Math.min(playTime, position + SystemClock.uptimeMillis() - playStart);
        }
        return position;
    }

    public void seekTo(int ms) {
        if (state == STATE_IDLE || state == STATE_PREPARING) {
            pendingSeek = ms;
            return;
        }
        boolean playing = state == STATE_PLAYING;
        handler.removeCallbacks(completionTask);
        position = Math.max(0, Math.min(ms, playTime));
        if (playing) {
            playStart = SystemClock.uptimeMillis();
            handler.postDelayed(completionTask, playTime - position);
        }
    }

    private void stopTasks() {
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(completionTask);
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(newState);
        }
    }
}
