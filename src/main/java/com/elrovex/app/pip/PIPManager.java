package com.elrovex.app.pip;

import com.elrovex.app.bean.PipMsgBean;

/**
 * 画中画：把 "pip" 播放器放进悬浮窗继续播放
 */
public class PIPManager {
    private static PIPManager instance;
    private boolean isShowing;
    private PipMsgBean pipMsg;

    public static PIPManager getInstance() {
        if (instance == null) instance = new PIPManager();
        return instance;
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
