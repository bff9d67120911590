/*
 * Mutable property reference bound to one NewPlayActivity, reading and writing its
 * viewPagerAdapter on each call.
 */
package com.elrovex.app.ui.play

import com.elrovex.app.ui.play.fragment.PlayViewPagerAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ViewPagerAdapterProperty2(receiver: NewPlayActivity) : MutablePropertyReference0Impl(receiver, NewPlayActivity::class.java, "viewPagerAdapter", "getViewPagerAdapter()Lcom/elrovex/app/ui/play/fragment/PlayViewPagerAdapter;", 0) {
    override fun get(): Any? {
        return (this.receiver as NewPlayActivity).viewPagerAdapter
    }

    /**
     * The cast lets null through; any other non-PlayViewPagerAdapter value throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as NewPlayActivity).viewPagerAdapter = value as PlayViewPagerAdapter?
    }
}
