// Plain stand-in for the ruifenglb player's controller (not rebuilt): its buttons are the views inside it; holds what it was told to show.
package com.ruifenglb.av.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AvVideoController extends FrameLayout {
    private ControllerClickListener listener;
    private String jiexiProgress = "";
    private boolean errorShown, advPlaying, allView = true, payEndShown;
    private final List<View> components = new ArrayList<>();

    public AvVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every view with an id inside the controller reports its clicks to the listener. */
    public void setControllerClickListener(ControllerClickListener listener) {
        this.listener = listener;
        wire(this);
    }

    private void wire(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != NO_ID) child.setOnClickListener(listener);
            if (child instanceof ViewGroup) wire((ViewGroup) child);
        }
    }

    void setProgress(int duration, int position) {
        if (listener != null) listener.onPlayProgress(duration, position);
    }

    public void updateJiexiProgess(String msg) {
        jiexiProgress = msg;
        errorShown = false;
    }

    public void showPlayErrorView() {
        errorShown = true;
    }

    public void startPlayVideoAdv() {
        advPlaying = true;
    }

    public void startPlay() {
        errorShown = false;
        payEndShown = false;
    }

    /** The end of a trial: the prompt with its buy (tvEndPayButton) and VIP (tvEndUpdateButton) buttons. */
    public void showPayEndView() {
        payEndShown = true;
    }

    public boolean isPayEndShown() {
        return payEndShown;
    }

    public void setAllView(boolean show) {
        allView = show;
    }

    public void addControlComponent(View component) {
        components.add(component);
    }

    public boolean isShowHint() {
        return false;
    }

    /** The hint before the floating window opens. */
    public void huaTest() {
    }
}
