/*
 * Shows a single TextView whose text is set from each TitleEvent posted on the default EventBus.
 * The subscription runs from onCreateView to onDestroyView, which matches the lifetime of tvTitle,
 * the view onEvent writes to.
 */
package com.elrovex.app.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elrovex.app.bean.TitleEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播页：标题取自 TitleEvent
 */
public class LiveFragment extends Fragment {
    private TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tvTitle = new TextView(inflater.getContext());
        EventBus.getDefault().register(this);
        return tvTitle;
    }

    public void onEvent(TitleEvent event) {
        tvTitle.setText(event.getTitle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
