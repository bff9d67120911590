/*
 * Activity whose creation only runs the AppCompatActivity setup; it sets no content view and keeps
 * no state.
 */
package com.elrovex.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MergeTestActivity2 extends AppCompatActivity {
    private static final String TAG = "MergeTestActivity2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
