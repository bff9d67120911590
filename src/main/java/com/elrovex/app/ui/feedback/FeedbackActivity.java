/*
 * Opens with the "text" extra already in the edit box and sends its content to the server when the
 * submit button is tapped. On success it shows a thank-you toast and closes; on failure it shows
 * the server's error message and stays open, so the user can try again. The content is sent as
 * typed, with no length check here.
 */
package com.elrovex.app.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.elrovex.app.R;
import com.elrovex.app.netservice.VodService;
import com.elrovex.app.utils.AgainstCheatUtil;
import com.elrovex.app.utils.Retrofit2Utils;
import com.github.StormWyrm.wanandroid.base.exception.ResponseException;
import com.github.StormWyrm.wanandroid.base.net.RequestManager;
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver;

/**
 * 意见反馈：内容可预先填好（如播放失败的视频与剧集），提交到服务端
 */
public class FeedbackActivity extends AppCompatActivity {

    /**
     * text may be null, and TextView shows null as an empty box.
     */
    public static void start(Activity activity, String text) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("text", text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        EditText etContent = findViewById(R.id.etContent);
        etContent.setText(getIntent().getStringExtra("text"));
        findViewById(R.id.btSubmit).setOnClickListener(v -> {
            // A new service is created on every tap. When showWarn returns true, nothing is sent
            // and the screen stays open.
            VodService service = Retrofit2Utils.INSTANCE.createByGson(VodService.class);
            if (AgainstCheatUtil.showWarn(service)) return;
            // The observer is typed String, so the response's data is read as a string.
            RequestManager.execute(this, service.feedback(etContent.getText().toString()), new BaseObserver<String>() {
                @Override
                public void onSuccess(String data) {
                    ToastUtils.showShort("反馈成功，感谢您的支持");
                    // The screen closes only after a successful submit.
                    finish();
                }

                @Override
                public void onError(ResponseException e) {
                    ToastUtils.showShort(e.getErrorMessage());
                }
            });
        });
    }
}
