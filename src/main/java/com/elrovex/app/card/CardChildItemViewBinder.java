/*
 * Video item binder for cards: onEvent only calls the VodItemViewBinder version, so its response
 * to UpdateEvent is the parent's.
 */
package com.elrovex.app.card;

import com.elrovex.app.bean.UpdateEvent;
import com.elrovex.app.ui.filtrate.VodItemViewBinder;

/**
 * 卡片中的视频条目，收到 UpdateEvent 时刷新列表
 */
public class CardChildItemViewBinder extends VodItemViewBinder {

    @Override
    public void onEvent(UpdateEvent event) {
        super.onEvent(event);
    }
}
