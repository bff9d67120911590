/*
 * Subclasses supply the layout through getLayoutResID. onCreate sets it as content right after
 * super.onCreate, so a subclass can look up its views once its own super.onCreate call returns.
 */
package com.elrovex.app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类：内容为 getLayoutResID() 的布局
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
    }
}
