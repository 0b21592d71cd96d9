/*
 * Gives the row at adapter position 0 a top gap as tall as the header view, then paints the header
 * into that gap on each draw, so the header scrolls with the list.
 */
package com.pelnenix.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a view above the first row of a list, which is moved down to make room for it.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {
    private final View header;

    public HeaderDecoration(View header) {
        this.header = header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            // The header is measured to the list's full width and its natural height, then laid
            // out at 0,0 so that draw has a size to paint. A 120-pixel header pushes the first row
            // down by 120 pixels.
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            outRect.set(0, header.getMeasuredHeight(), 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The header is drawn only while the first row is attached; once that row scrolls out,
            // nothing is painted.
            if (parent.getChildAdapterPosition(child) == 0) {
                canvas.save();
                // child.getTop() minus the header height puts the header's top at the top of the
                // gap, just above the first row.
                canvas.translate(0, child.getTop() - header.getHeight());
                header.draw(canvas);
                canvas.restore();
            }
        }
    }
}
