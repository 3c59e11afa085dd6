// Stand-in for the TV device player's IMediaPlayer (com.yunos.tv.tvsdk.media, outside code): the
// listener types the player view reports through.
package com.yunos.tv.tvsdk.media;

public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion(Object mp);
    }

    interface OnErrorListener {
        boolean onError(Object mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(Object mp);
    }

    interface OnInfoListener {
        boolean onInfo(Object mp, int what, int extra);
    }
}
