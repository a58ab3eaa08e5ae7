/*
 * Space and paint are handled in two passes that RecyclerView calls in turn. getItemOffsets adds
 * the drawable's intrinsic height below a row, and onDraw paints the drawable into that gap across
 * the list width, inside its horizontal padding. Both passes apply the same position checks, so
 * exactly the rows that get the gap also get the painted divider.
 */
package com.obrazo.reception.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a horizontal divider below every item of a vertical list except the last.
 */
public class RecyclerViewDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null when the resource cannot be loaded; both methods then add no space and draw nothing.
     */
    private final Drawable divider;

    public RecyclerViewDividerItemDecoration(Context context, @DrawableRes int dividerRes) {
        divider = ContextCompat.getDrawable(context, dividerRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with NO_POSITION, such as a row being removed, get no gap.
        if (divider == null || position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: bottom 200, bottomMargin 8, translationY 3.6 gives top 212, so the divider
            // moves with an animating row.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
