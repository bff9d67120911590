package com.elrovex.app.ui.down;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 缓存中心：全部缓存的视频
 */
public class AllDownloadActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AllDownloadActivity.class));
    }
}
