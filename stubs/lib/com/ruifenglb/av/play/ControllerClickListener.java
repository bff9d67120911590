// Plain stand-in for the ruifenglb player (not rebuilt): what its controller reports to the app.
package com.ruifenglb.av.play;

import android.view.View;

public interface ControllerClickListener extends View.OnClickListener {
    void onPlayProgress(int duration, int position);

    void onSendDanmu(String content, String textcolor);

    void onLongPress();

    void onSingleTapUp();

    boolean isLogin();
}
