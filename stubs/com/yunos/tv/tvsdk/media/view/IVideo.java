// Stand-in for the TV device player's IVideo (com.yunos.tv.tvsdk.media.view, outside code).
package com.yunos.tv.tvsdk.media.view;

public interface IVideo {
    /** Playback states reported to VideoStateChangeListener. */
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_PLAYBACK_COMPLETED = 5;

    interface VideoStateChangeListener {
        void onStateChange(int state);
    }
}
