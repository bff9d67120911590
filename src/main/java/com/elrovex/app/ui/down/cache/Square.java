/*
 * One episode square to cache. compareTo orders squares by text alone, character by character, so
 * "10" sorts before "2". isSelected and finished are changed by SquareViewBinder.
 */
package com.elrovex.app.ui.down.cache;

import android.view.View;

/**
 * 缓存选集方块：剧集名与点击事件；isSelected 为选中（缓存中），finished 为已缓存
 */
public class Square implements Comparable<Square> {
    public final String text;
    public final View.OnClickListener clickListener;
    public boolean isSelected;
    public boolean finished;

    public Square(String text, View.OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }

    @Override
    public int compareTo(Square o) {
        return text.compareTo(o.text);
    }
}
