/*
 * A lazily created singleton that moves the player registered as "pip" in VideoViewManager into an
 * overlay window built on the application context. startFloatWindow must run before
 * stopFloatWindow, because it sets the pipMsg and floatView that stopping uses. Stopping
 * optionally writes the current position into pipMsg, releases the player, removes the window and
 * the registration, and posts pipMsg as a sticky event. A subscriber registered later still
 * receives that event, and MainActivity.pipRecode saves it.
 */
package com.elrovex.app.pip;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.elrovex.app.App;
import com.elrovex.app.bean.PipMsgBean;
import com.elrovex.app.bean.VodBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 画中画：把 "pip" 播放器放进悬浮窗继续播放；关闭时发出停在哪里（PipMsgBean）
 */
public class PIPManager {
    private static PIPManager instance;
    private VodBean vodBean;
    private boolean shouldProgress;
    private boolean isShowing;
    private PipMsgBean pipMsg;
    private FrameLayout floatView;

    public static PIPManager getInstance() {
        // Created on the first call and kept for the life of the process.
        if (instance == null) instance = new PIPManager();
        return instance;
    }

    public VodBean getVodBean() {
        return vodBean;
    }

    public void setVodBean(VodBean vodBean) {
        this.vodBean = vodBean;
    }

    /** 关闭时是否记下播放进度 */
    public void setShouldProgress(boolean shouldProgress) {
        this.shouldProgress = shouldProgress;
    }

    private WindowManager windowManager() {
        return (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    /** 把播放器从播放页移进悬浮窗 */
    public void startFloatWindow(PipMsgBean pipMsg) {
        this.pipMsg = pipMsg;
        VideoView player = VideoViewManager.instance().get("pip");
        ((ViewGroup) player.getParent()).removeView(player);
        floatView = new FrameLayout(App.getInstance());
        // Fixed at 480 by 270 pixels, a 16:9 frame.
        floatView.addView(player, 480, 270);
        TextView close = new TextView(App.getInstance());
        close.setText("关闭");
        close.setOnClickListener(v -> stopFloatWindow());
        floatView.addView(close);
        // TYPE_APPLICATION_OVERLAY needs API 26 or later and the user's overlay permission.
        // FLAG_NOT_FOCUSABLE lets key input go to the windows behind the overlay.
        windowManager().addView(floatView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
        isShowing = true;
    }

    /** 悬浮窗里接着播放 */
    public void resume() {
        VideoViewManager.instance().get("pip").start();
    }

    public void stopFloatWindow() {
        VideoView player = VideoViewManager.instance().get("pip");
        // When shouldProgress is false, pipMsg keeps the progress the caller passed to
        // startFloatWindow.
        if (shouldProgress) pipMsg.setCurPregress(player.getCurrentPosition());
        player.release();
        windowManager().removeView(floatView);
        // After this, get("pip") no longer returns the released player, so the next
        // startFloatWindow needs a newly registered one.
        VideoViewManager.instance().remove("pip");
        isShowing = false;
        EventBus.getDefault().postSticky(pipMsg);
    }

    /** 悬浮窗是否在显示 */
    public boolean isShowing() {
        return isShowing;
    }

    /** 悬浮窗播放的位置 */
    public PipMsgBean getPipMsg() {
        return pipMsg;
    }
}
