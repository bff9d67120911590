/*
 * A titled prompt whose buttons report to one replaceable listener; by default that listener's
 * methods do nothing. The setters return the dialog for chaining. setInputView puts the OK button
 * into input mode, where the listener gets both time fields through onTz and must close the dialog
 * itself. Before its specific callback, each button first sends a map of both fields and inputText
 * to onRightClick or onLiftClick.
 */
package com.elrovex.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovex.app.R;

import java.util.HashMap;

/**
 * 提示框：标题、内容、确定/取消按钮，可带片头片尾时间输入（setInputView）
 */
public class HitDialog extends Dialog {
    /**
     * All views are looked up once in the constructor, so dialog_hit must contain every id,
     * including the input fields when they stay hidden.
     */
    private final TextView tvTitle, tvMsg, btOk, btCancel;
    private final EditText etTou, etWei;
    private boolean input;
    /**
     * Holds an empty string until setInputView stores the vodId, boxed as an Integer.
     */
    private Object inputText = "";
    /**
     * Starts as an instance with no-op methods, so callers need not set a listener.
     */
    private OnHitDialogClickListener listener = new OnHitDialogClickListener();

    public HitDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_hit);
        tvTitle = findViewById(R.id.tvTitle);
        tvMsg = findViewById(R.id.tvMsg);
        btOk = findViewById(R.id.btOk);
        btCancel = findViewById(R.id.btCancel);
        etTou = findViewById(R.id.etTou);
        etWei = findViewById(R.id.etWei);
        // 有输入框时确定交给 onTz，由它决定是否关闭
        btOk.setOnClickListener(v -> {
            // Runs on every OK press, before onTz or onOkClick.
            listener.onRightClick(v, inputs(), inputText);
            if (input) {
                listener.onTz(this, etTou.getText().toString(), etWei.getText().toString());
                // Returning here leaves the dialog open, and onOkClick is skipped in input mode.
                return;
            }
            listener.onOkClick(this);
            dismiss();
        });
        btCancel.setOnClickListener(v -> {
            listener.onLiftClick(v, inputs(), inputText);
            listener.onCancelClick(this);
            // Cancel dismisses in both modes.
            dismiss();
        });
    }

    /**
     * Key 0L holds the etTou text and 1L the etWei text. A fresh map is built on each press.
     */
    private HashMap<Long, String> inputs() {
        HashMap<Long, String> inputs = new HashMap<>();
        inputs.put(0L, etTou.getText().toString());
        inputs.put(1L, etWei.getText().toString());
        return inputs;
    }

    public HitDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public HitDialog setMessage(String message) {
        tvMsg.setText(message);
        return this;
    }

    public HitDialog setOkTitle(String title) {
        btOk.setText(title);
        return this;
    }

    public HitDialog setCancelTitle(String title) {
        btCancel.setText(title);
        return this;
    }

    /** 显示片头、片尾时间输入框（视频 vodId） */
    public HitDialog setInputView(int vodId) {
        input = true;
        inputText = vodId;
        // No method hides llInput again, so input mode lasts for the dialog's life.
        findViewById(R.id.llInput).setVisibility(View.VISIBLE);
        return this;
    }

    public HitDialog setOnHitDialogClickListener(OnHitDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** 按钮回调，按需覆写：确定/取消，左/右按钮与输入内容，片头/片尾时间 */
    public static class OnHitDialogClickListener {
        public void onOkClick(HitDialog dialog) {
        }

        public void onCancelClick(HitDialog dialog) {
        }

        public void onTz(HitDialog dialog, String tou, String wei) {
        }

        public void onLiftClick(View view, HashMap<Long, String> inputs, Object inputText) {
        }

        public void onRightClick(View view, HashMap<Long, String> inputs, Object inputText) {
        }
    }
}
