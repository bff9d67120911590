// Plain stand-in for the dueeeke player (not rebuilt): holds url, state, position, speed and listeners; nothing is decoded or drawn.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_TINY_SCREEN = 12;

    protected String url = "";
    protected int playState = STATE_IDLE;
    protected int playerState = PLAYER_NORMAL;
    protected long position;
    protected float speed = 1f;
    private final List<OnStateChangeListener> listeners = new ArrayList<>();

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        listeners.clear();
        if (listener != null) listeners.add(listener);
    }

    /** Without an address there is nothing to play: the state becomes an error. */
    public void start() {
        // Goes straight to playing with no preparing or prepared state in between, which the
        // library passes through first.
        setPlayState(url == null || url.isEmpty() ? STATE_ERROR : STATE_PLAYING);
    }

    public void pause() {
        setPlayState(STATE_PAUSED);
    }

    public void release() {
        position = 0;
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public int getCurrentPlayerState() {
        return playerState;
    }

    public long getCurrentPosition() {
        return position;
    }

    /**
     * The position is only stored, and nothing advances it while playing. getCurrentPosition gives
     * the last value sought, or 0 after release.
     */
    public void seekTo(long position) {
        this.position = position;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    protected void setPlayState(int state) {
        playState = state;
        for (OnStateChangeListener l : new ArrayList<>(listeners)) l.onPlayStateChanged(state);
    }

    protected void setPlayerState(int state) {
        playerState = state;
        for (OnStateChangeListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(state);
    }
}
