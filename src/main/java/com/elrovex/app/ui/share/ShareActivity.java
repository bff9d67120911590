/*
 * Builds a share card from intent extras: the name in title marks, a line of type, year, area and
 * class, and the blurb when present. It shows the card beside the cover loaded by Glide and sends
 * the same text through the system chooser.
 */
package com.elrovex.app.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elrovex.app.R;

/**
 * 分享视频：显示视频卡片，经系统分享面板分享其文字
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Intent intent = getIntent();
        // 类型 / 年份 / 地区 / 分类，空的略去
        StringBuilder info = new StringBuilder();
        for (String key : new String[]{"vod_class_typeName", "vod_class_year", "vod_class_area", "vod_class_class"}) {
            String value = intent.getStringExtra(key);
            // Empty or missing parts are skipped, and the separator goes only between kept parts.
            // Example: only year 2020 and class drama give "2020 / drama".
            if (!TextUtils.isEmpty(value)) info.append(info.length() > 0 ? " / " : "").append(value);
        }
        String blurb = intent.getStringExtra("vod_blurd");
        // A null blurb adds nothing, while an empty one still adds a trailing newline.
        String text = "《" + intent.getStringExtra("vom_name") + "》\n" + info + (blurb == null ? "" : "\n" + blurb);
        Glide.with(this).load(intent.getStringExtra("vod_pic")).into((ImageView) findViewById(R.id.iv_pic));
        ((TextView) findViewById(R.id.tv_card)).setText(text);
        // The chooser gets exactly the text shown on the card, built once in onCreate.
        findViewById(R.id.bt_share).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), "分享到")));
    }
}
