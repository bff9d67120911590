/*
 * A dialog with a title and a text box. Pressing submit passes the typed text to the listener, if
 * one is set, and then always closes the dialog, so with no listener the text is dropped.
 */
package com.elrovex.app.ui.play

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.elrovex.app.R

/**
 * 输入框对话框（如发弹幕）：提交后交给监听器并关闭
 */
class CommentDialog(context: Context, title: String) : Dialog(context) {
    private var listener: OnCommentSubmitClickListener? = null

    interface OnCommentSubmitClickListener {
        fun onCommentSubmit(comment: String)
    }

    init {
        setContentView(R.layout.dialog_comment)
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.btSubmit).setOnClickListener {
            // The text is read when the button is clicked, so empty input is passed on as an empty
            // string.
            listener?.onCommentSubmit(findViewById<EditText>(R.id.etComment).text.toString())
            dismiss()
        }
    }

    fun setOnCommentSubmitClickListener(listener: OnCommentSubmitClickListener) {
        this.listener = listener
    }
}
