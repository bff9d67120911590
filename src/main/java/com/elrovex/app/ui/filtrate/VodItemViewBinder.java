/*
 * Binds each VodBean in a multitype RecyclerView list to a plain TextView that shows its vod_name,
 * and redraws the whole list when an UpdateEvent arrives. The binder registers itself with the
 * default EventBus as soon as it is constructed, so it is subscribed before it is added to any
 * adapter.
 */
package com.elrovex.app.ui.filtrate;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovex.app.bean.UpdateEvent;
import com.elrovex.app.bean.VodBean;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 视频条目（名称），收到 UpdateEvent 时刷新列表
 */
public class VodItemViewBinder extends ItemViewBinder<VodBean, VodItemViewBinder.ViewHolder> {

    public VodItemViewBinder() {
        EventBus.getDefault().register(this);
    }

    /**
     * Redraws every row instead of only the changed ones, so each visible VodBean goes through
     * onBindViewHolder again; getAdapter() is the adapter this binder was registered with.
     */
    public void onEvent(UpdateEvent event) {
        getAdapter().notifyDataSetChanged();
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is built in code with no inflation, so itemView is always a TextView, which the
        // cast in onBindViewHolder relies on.
        return new ViewHolder(new TextView(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VodBean item) {
        ((TextView) holder.itemView).setText(item.vod_name);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
