/*
 * Renders each ToolBean as a grid cell with its name and a Glide-loaded icon, and forwards taps to
 * one optional listener. The click lambda reads the listener field at tap time, so the listener
 * can be set before or after binding.
 */
package com.elrovex.app.ui.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrovex.app.R;
import com.elrovex.app.bean.ToolBean;

import java.util.List;

/**
 * 工具格子：图标和名称。持有调用方的列表，列表变化后由调用方刷新。
 */
public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolViewHolder> {
    private final List<ToolBean> toolList;
    /**
     * May be null, and taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ToolBean tool, int position);
    }

    public ToolAdapter(List<ToolBean> toolList) {
        this.toolList = toolList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
        ToolBean tool = toolList.get(position);
        holder.tvName.setText(tool.getName());
        // The bundled placeholder shows until the icon loads; Glide scopes the request to the item
        // view's context.
        Glide.with(holder.itemView.getContext()).load(tool.getIcon()).placeholder(R.drawable.ic_tool).into(holder.ivIcon);
        // A new click listener is set on each bind, replacing the one left by the previous item in
        // a recycled view.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Passes the position captured at bind time, which stays as captured until the
                // cell is bound again.
                onItemClickListener.onItemClick(tool, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return toolList.size();
    }

    /**
     * Holds the two views found once per inflated cell.
     */
    static class ToolViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
