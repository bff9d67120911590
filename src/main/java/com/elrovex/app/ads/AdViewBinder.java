package com.elrovex.app.ads;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrovex.app.R;
import com.elrovex.app.ad.AdWebView;
import com.elrovex.app.bean.StartBean;
import com.elrovex.app.ui.game.WebViewActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds each StartBean.Ad item in a multitype RecyclerView list to a row inflated from item_ads.
 * It passes the ad to the row's AdWebView and opens any clicked ad URL in WebViewActivity inside
 * the app.
 */
public class AdViewBinder extends ItemViewBinder<StartBean.Ad, AdViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(
            LayoutInflater inflater, ViewGroup group) {
        // Passing false leaves attaching to RecyclerView; group only supplies layout params.
        View root = inflater.inflate(R.layout.item_ads, group, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, StartBean.Ad adBean) {
        holder.adWebView.loadAd(adBean);
        // 点击广告链接在应用内打开
        holder.adWebView.setAdClickListener(url -> holder.itemView.getContext().startActivity(
                new Intent(holder.itemView.getContext(), WebViewActivity.class).putExtra("url", url)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AdWebView adWebView;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so later binds skip findViewById.
            adWebView = itemView.findViewById(R.id.adWebView);
        }
    }
}
