/*
 * Builds a SelectionAdapter whose taps store the tapped position in the fragment's urlIndex, ask
 * playActivity.changeSelection to switch to that link, and then redraw the list.
 */
package com.elrovex.app.ui.play

/**
 * 视频选择列表Adapter提供者
 */
class SelectionAdapterProvider(private val fragment: VideoDetailFragment) : () -> VideoDetailFragment.SelectionAdapter {
    override fun invoke(): VideoDetailFragment.SelectionAdapter {
        val adapter = fragment.SelectionAdapter()
        adapter.setOnItemClickListener { quickAdapter, view, i ->
            // 如果已经是当前选中的链接，不需要处理
            if (fragment.urlIndex == i) {
                return@setOnItemClickListener
            }
            
            // 更新当前选中的链接索引
            fragment.urlIndex = i
            
            // 调用playActivity的changeSelection方法切换视频链接
            fragment.playActivity.changeSelection(fragment.urlIndex, false)
            
            // 刷新适配器以更新选中状态
            adapter.notifyDataSetChanged()
        }
        return adapter
    }
}
