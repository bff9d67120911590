/*
 * Binds DreamActivity.DreamItem entries to rows inflated from item_dream, showing a 1-based index,
 * the type, title and result, plus a copy button on each row. It stores the list it is given
 * rather than a copy, so DreamActivity changes the rows by mutating that list and calling
 * notifyDataSetChanged.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.elrovex.app.R;

import java.util.List;

public class DreamAdapter extends RecyclerView.Adapter<DreamAdapter.DreamViewHolder> {
    private List<DreamActivity.DreamItem> dreamList;
    
    public DreamAdapter(List<DreamActivity.DreamItem> dreamList) {
        this.dreamList = dreamList;
    }
    
    @NonNull
    @Override
    public DreamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so that the layout's params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dream, parent, false);
        return new DreamViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull DreamViewHolder holder, int position) {
        // Position is the adapter index, and the number shown is position + 1, so the first row
        // reads 1.
        DreamActivity.DreamItem item = dreamList.get(position);
        
        // 设置序号
        holder.tvIndex.setText(String.valueOf(position + 1));
        
        // 设置类型
        holder.tvType.setText(item.getType());
        
        // 设置标题
        holder.tvTitle.setText(item.getTitle());
        
        // 设置解梦内容
        holder.tvResult.setText(item.getResult());
        
        // 复制按钮点击事件
        holder.btnCopy.setOnClickListener(v -> {
            // The listener is set again on every bind because holders are recycled. It captures
            // the item bound now, so the copied text always matches the row on screen. The text
            // ends with the same notice that copyAllDreams puts in its header.
            String content = "【" + item.getTitle() + "】\n类型：" + item.getType() 
                    + "\n解梦：" + item.getResult() + "\n\n⚠️ 仅供娱乐，切勿当真";
            
            ClipboardManager clipboard = (ClipboardManager) v.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("解梦", content);
            clipboard.setPrimaryClip(clip);
            
            ToastUtils.showShort("已复制到剪贴板");
        });
    }
    
    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so the count follows DreamActivity's clear and
        // addAll.
        return dreamList.size();
    }
    
    /**
     * Looks up the five row views once per holder, so each bind avoids repeated findViewById
     * calls.
     */
    static class DreamViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndex;
        TextView tvType;
        TextView tvTitle;
        TextView tvResult;
        Button btnCopy;
        
        public DreamViewHolder(@NonNull View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvResult = itemView.findViewById(R.id.tv_result);
            btnCopy = itemView.findViewById(R.id.btn_copy);
        }
    }
}
