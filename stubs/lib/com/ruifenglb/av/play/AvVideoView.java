// Plain stand-in for the ruifenglb player (not rebuilt): the dueeeke stand-in plus speeds, danmu and picture-in-picture state.
package com.ruifenglb.av.play;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public class AvVideoView extends VideoView implements VideoViewImpt {
    public static final float[] SPEEDS = {0.5f, 0.75f, 0.9f, 1f, 1.25f, 1.5f, 2f};
    private AvVideoController controller;
    private final List<String> danmakus = new ArrayList<>();

    public AvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoController(AvVideoController controller) {
        this.controller = controller;
    }

    /** The speed at an index of the speed list. */
    public float GetSpeed(int index) {
        return SPEEDS[index];
    }

    public void setVideoSpeed(float speed) {
        setSpeed(speed);
    }

    public boolean isDanmuEnable() {
        return true;
    }

    /** Moves the position and reports it to the controller, as playing would. */
    @Override
    public void seekTo(long position) {
        super.seekTo(position);
        if (controller != null) controller.setProgress(0, (int) position);
    }

    /** Shows a danmu: kept as its text. */
    public void addDanmaku(String content, String color) {
        danmakus.add(content);
    }

    public List<String> getDanmakus() {
        return danmakus;
    }

    public void enterPipMode() {
        setPlayerState(PLAYER_TINY_SCREEN);
    }
}
