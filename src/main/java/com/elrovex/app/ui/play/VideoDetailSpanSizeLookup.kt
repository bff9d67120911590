/*
 * Gives every grid position a span size of 6, whatever its position.
 */
package com.elrovex.app.ui.play

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 每个条目固定占6个跨度的SpanSize配置
 */
class VideoDetailSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return 6
    }
}
