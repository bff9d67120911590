// Working replacement for LitePal's application base (not served): hands out the application context.
package org.litepal

import android.app.Application
import android.content.Context

open class LitePalApplication : Application() {
    init {
        context = this
    }

    companion object {
        private lateinit var context: Context

        /**
         * Unset, this throws UninitializedPropertyAccessException, where LitePal throws its
         * GlobalException.
         */
        fun getContext(): Context = context
    }
}
