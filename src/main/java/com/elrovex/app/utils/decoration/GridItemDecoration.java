/*
 * Spaces RecyclerView items by the intrinsic size of a drawable resource. Only getItemOffsets is
 * overridden, so the drawable supplies the sizes and is not drawn.
 */
package com.elrovex.app.utils.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：每项右侧和下方留出分隔图的宽高
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public GridItemDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item, including those in the last column and row, gets the same offsets, e.g. a
        // 10×10 px drawable reserves 10 px to the right of and below each cell; getIntrinsicWidth
        // and getIntrinsicHeight return -1 for drawables without a size, such as plain colors.
        outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }
}
