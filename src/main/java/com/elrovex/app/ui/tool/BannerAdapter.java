/*
 * Feeds a RecyclerView with banner items, inflating one image row per item and loading each item's
 * image URL through Glide. The adapter reads straight from the list reference it was given, so
 * updateBannerList swaps that reference and forces a full rebind. The optional click listener is
 * looked up only when a row is tapped, so it can be set before or after rows are bound.
 */
package com.elrovex.app.ui.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elrovex.app.R;
import com.elrovex.app.bean.BannerListResponse;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    
    /**
     * Held as given, not copied; getItemCount and onBindViewHolder both read it, so it must be
     * non-null before the RecyclerView asks for items.
     */
    private List<BannerListResponse.BannerItem> bannerList;
    private OnBannerClickListener onBannerClickListener;
    
    public interface OnBannerClickListener {
        void onBannerClick(BannerListResponse.BannerItem bannerItem, int position);
    }
    
    public BannerAdapter(List<BannerListResponse.BannerItem> bannerList) {
        this.bannerList = bannerList;
    }
    
    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }
    
    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tool_banner, parent, false);
        return new BannerViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        BannerListResponse.BannerItem banner = bannerList.get(position);
        
        // 加载网络图片
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .transform(new RoundedCorners(16))
                .placeholder(R.drawable.banner_bg_1)
                .error(R.drawable.banner_bg_1);
        
        // The same drawable serves as placeholder and error image, so a slow load and a failed one
        // look identical to the user.
        Glide.with(holder.itemView.getContext())
                .load(banner.getImage_url())
                .apply(requestOptions)
                .into(holder.ivBanner);
        
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // The listener field is read at tap time, so one set after binding still receives
            // clicks; banner and position are the values captured when this row was last bound.
            if (onBannerClickListener != null) {
                onBannerClickListener.onBannerClick(banner, position);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return bannerList.size();
    }
    
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBanner;
        
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.iv_banner);
        }
    }
    
    /**
     * Replaces the held list with the caller's list and rebinds every row, since no per-item
     * change information is computed.
     */
    public void updateBannerList(List<BannerListResponse.BannerItem> newList) {
        this.bannerList = newList;
        notifyDataSetChanged();
    }
}
