package com.elrovex.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elrovex.app.ui.tool.ToolFragment;
import com.elrovex.app.ui.user.UserFragment;
import com.elrovex.app.ui.widget.PrivacyPolicyDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The launcher screen: the main tabs above the bottom navigation bar.
 */
public class MainActivity extends AppCompatActivity {
    BottomNavigationView bnv_main;
    private Unbinder unbinder;
    private final Fragment[] tabs = {ToolFragment.newInstance(), UserFragment.newInstance()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        showTab(0);
        if (!PrivacyPolicyDialog.isPrivacyPolicyAgreed(this)) {
            new PrivacyPolicyDialog(this).show();
        }
        bnv_main.setOnItemSelectedListener(item -> {
            showTab(item.getItemId() == R.id.nav_user ? 1 : 0);
            return true;
        });
    }

    /** Shows the selected tab in fl_main and hides the other. */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            if (!tab.isAdded()) ft.add(R.id.fl_main, tab);
            if (tab == tabs[index]) ft.show(tab);
            else ft.hide(tab);
        }
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
