/*
 * Dismisses the given BottomSheetDialog when the attached view is clicked; with a null dialog,
 * clicks do nothing.
 */
package com.elrovex.app.ui.play

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * BottomSheetDialog关闭按钮点击监听器
 */
class BottomSheetDismissListener(private val bottomSheetDialog: BottomSheetDialog?) : View.OnClickListener {
    override fun onClick(view: View) {
        bottomSheetDialog?.dismiss()
    }
}
