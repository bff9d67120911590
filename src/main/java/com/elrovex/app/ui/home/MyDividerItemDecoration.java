/*
 * A DividerItemDecoration that can leave out the gap after the final item. When showLast is false,
 * the last adapter position gets zero offsets, and every other item gets the parent class's usual
 * divider space.
 */
package com.elrovex.app.ui.home;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分隔线；showLast 为 false 时最后一项之后不留分隔
 */
public class MyDividerItemDecoration extends DividerItemDecoration {
    private final boolean showLast;

    public MyDividerItemDecoration(Context context, int orientation, boolean showLast) {
        super(context, orientation);
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The check compares against state.getItemCount(), so with 5 items only position 4 gets no
        // divider. With showLast true, every item takes the parent path.
        if (!showLast && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }
}
