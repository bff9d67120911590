/*
 * Builds the home screen's top bar in code as a LinearLayout holding a "观看历史" label. Its methods
 * recolour that bar from a TopBarEvent and hide the label. The fragment stays registered with the
 * default EventBus from onCreate to onDestroy, which covers the whole fragment lifetime and not
 * just the view's.
 */
package com.elrovex.app.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页：顶部栏与观看历史
 */
public class HomeFragment extends Fragment {
    private LinearLayout topBar;
    private TextView playHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        topBar = new LinearLayout(inflater.getContext());
        playHistory = new TextView(inflater.getContext());
        playHistory.setText("观看历史");
        topBar.addView(playHistory);
        return topBar;
    }

    public void setTopBarBg(TopBarEvent event) {
        // Uses the event's color as the background; a TopBarEvent built with no argument carries
        // 0.
        topBar.setBackgroundColor(event.getColor());
    }

    public void gonePlayHistory(String msg) {
        // GONE also gives up the label's space in the bar, so the bar collapses around it.
        playHistory.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
