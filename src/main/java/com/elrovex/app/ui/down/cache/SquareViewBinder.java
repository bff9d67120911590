/*
 * Binds each Square into item_video_source, showing "已缓存" after the name when it is finished and
 * colouring it by selection. Taps update the Set the owner passed in, so the owner reads the
 * current selection from it.
 */
package com.elrovex.app.ui.down.cache;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.elrovex.app.R;

import java.util.Set;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 缓存选集方块：点击选中或取消（已缓存的不能选），选中的放进 items
 */
public class SquareViewBinder extends ItemViewBinder<Square, SquareViewBinder.ViewHolder> {
    /**
     * The same Set the owner holds; this binder only adds to it and removes from it, and never
     * clears it.
     */
    private final Set<Square> items;

    public SquareViewBinder(Set<Square> items) {
        this.items = items;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_video_source, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Square square) {
        TextView tv = holder.itemView.findViewById(R.id.tv);
        // A finished square named "E1" shows as "E1 已缓存".
        tv.setText(square.finished ? square.text + " 已缓存" : square.text);
        tv.setTextColor(ColorUtils.getColor(square.isSelected ? R.color.userTopBg : R.color.my_gray));
        holder.itemView.setOnClickListener(v -> {
            // Taps on finished squares change nothing: the flag, the set and clickListener are all
            // left alone.
            if (square.finished) return;
            square.isSelected = !square.isSelected;
            if (square.isSelected) items.add(square);
            else items.remove(square);
            // The square's own listener runs after the set is updated, so it sees the new
            // selection.
            square.clickListener.onClick(v);
            // getPosition(holder) gives the row's position at click time, not at bind time.
            getAdapter().notifyItemChanged(getPosition(holder));
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
