/*
 * Lists every task from DownloadPresenter.getTasks once, in onCreate, as lines of the form "name
 * state". The list does not change while the screen is open.
 */
package com.elrovex.app.ui.down;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrovex.app.R;

import java.util.ArrayList;
import java.util.List;

import jaygoo.library.m3u8downloader.control.DownloadPresenter;

/**
 * 缓存中心：全部缓存的视频
 */
public class AllDownloadActivity extends AppCompatActivity {
    /**
     * Indexed by task.state, so the state must be 0 (caching), 1 (done) or 2 (failed).
     */
    private static final String[] STATES = {"缓存中", "已缓存", "缓存失败"};

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AllDownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_download);
        setTitle("缓存中心");
        List<String> items = new ArrayList<>();
        // A task named "E1" in state 1 shows as "E1  已缓存", with two spaces between the parts.
        for (DownloadPresenter.Task task : DownloadPresenter.getTasks()) items.add(task.name + "  " + STATES[task.state]);
        ((ListView) findViewById(R.id.lvDownload)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
