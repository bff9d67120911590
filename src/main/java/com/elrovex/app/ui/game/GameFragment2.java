/*
 * Shows a full-screen WebView and loads whatever URL a GetUrlEvent carries. The view is created
 * and the fragment subscribes to the default EventBus in onCreateView, and it unsubscribes in
 * onDestroyView, so events only arrive while the WebView they load into exists.
 */
package com.elrovex.app.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.elrovex.app.bean.GetUrlEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏页：打开 GetUrlEvent 给出的网页
 */
public class GameFragment2 extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        EventBus.getDefault().register(this);
        return webView;
    }

    public void onEvent(GetUrlEvent event) {
        webView.loadUrl(event.getUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
