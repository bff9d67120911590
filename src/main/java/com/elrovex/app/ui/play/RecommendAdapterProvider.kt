/*
 * Builds a RecommendAdapter whose item taps cast the item to VodBean and pass it to
 * playActivity.showNewVideo. Each call to invoke creates a fresh adapter.
 */
package com.elrovex.app.ui.play

import com.elrovex.app.bean.VodBean

/**
 * 推荐列表Adapter提供者
 */
class RecommendAdapterProvider(private val fragment: VideoDetailFragment) : () -> VideoDetailFragment.RecommendAdapter {
    override fun invoke(): VideoDetailFragment.RecommendAdapter {
        val adapter = VideoDetailFragment.RecommendAdapter()
        adapter.setOnItemClickListener { quickAdapter, view, i ->
            val vodBean = quickAdapter.getItem(i) as VodBean
            fragment.playActivity.showNewVideo(vodBean)
        }
        return adapter
    }
}
