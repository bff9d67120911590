/*
 * Binds each NewsItem to Android's built-in two-line row, with the title in text1 and time plus
 * digest in text2. There is one view type and no click handling.
 */
package com.elrovex.app.ui.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 每日简报列表的适配器。和DreamAdapter一样持有Activity的列表引用，列表改动后由调用方
 * notifyDataSetChanged
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * Read on every bind and count, so changes to it must happen on the main thread and be
     * followed by a refresh.
     */
    private List<DailyNewsActivity.NewsItem> newsList;

    public NewsAdapter(List<DailyNewsActivity.NewsItem> newsList) {
        this.newsList = newsList;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        // 序号从1开始，和复制全部时的编号一致
        DailyNewsActivity.NewsItem item = newsList.get(position);
        // Example: position 0 shows as "1. " followed by the title.
        holder.tvTitle.setText((position + 1) + ". " + item.getTitle());
        // Time and digest share the second view, separated by a newline.
        holder.tvDigest.setText(item.getMtime() + "\n" + item.getDigest());
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Caches the two views looked up once per inflated row, so binding needs no further lookups.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDigest;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(android.R.id.text1);
            tvDigest = itemView.findViewById(android.R.id.text2);
        }
    }
}
