// Plain stand-in for the dueeeke player (not rebuilt): the players by tag.
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private final Map<String, VideoView> views = new HashMap<>();
    private boolean playOnMobileNetwork;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public void add(VideoView view, String tag) {
        views.put(tag, view);
    }

    public VideoView get(String tag) {
        return views.get(tag);
    }

    public void remove(String tag) {
        views.remove(tag);
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        // Only stored; the dueeeke player reads it to skip its mobile-data warning.
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

}
