/*
 * Draws a wheel of AddressBean area names and turns it by touch. onTouchEvent keeps dragY while a
 * finger moves, and onDraw shifts the rows by whole row heights to match. On release, settle turns
 * the drag, or a tap's distance from the middle, into the new selected index and tells the
 * listener. indexAt maps any row position to an item: it wraps while loop is true and gives -1
 * beyond the ends otherwise.
 */
package com.sytanix.gj.widget.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.sytanix.gj.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of region names: the selected item sits in the middle row, two rows show above and below
 * it. Dragging turns the wheel by whole rows and a tap picks the row tapped; either way the listener
 * hears the index it settles on. Unless setNotLoop is called the wheel wraps around.
 */
public class LoopView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<AddressBean> items = new ArrayList<AddressBean>();
    private OnItemSelectedListener listener;
    private int selected;
    private boolean loop = true;
    private float textSize;
    private float downY;
    /**
     * The finger's vertical travel since ACTION_DOWN, in pixels; it is nonzero only during a drag.
     */
    private float dragY;

    public LoopView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        textSize = 16 * density;
    }

    public void setItems(List<AddressBean> items) {
        this.items = items == null ? new ArrayList<AddressBean>() : items;
        // Index 0 is chosen again because the old index may not exist in the new list; the
        // listener is not told.
        selected = 0;
        invalidate();
    }

    public void setInitPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The text size in sp. */
    public void setTextSize(float size) {
        if (size > 0) {
            textSize = size * density;
            // The row height, and so the wanted height, changes with the text size, so the view is
            // measured again and not only redrawn.
            requestLayout();
        }
    }

    public void setNotLoop() {
        loop = false;
    }

    private float rowHeight() {
        // At density 2, for example, the default 16 gives textSize 32 px, rows of 70.4 px and a
        // wanted height of 352 px.
        return textSize * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float middle = getHeight() / 2f;
        paint.setColor(Color.rgb(0xf2, 0xf2, 0xf2));
        canvas.drawRect(0, middle - row / 2, getWidth(), middle + row / 2, paint);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text moves by whole rows only: dragging down 100 px with 70.4 px rows gives shift 1,
        // so the item before the selected one shows in the middle.
        int shift = Math.round(dragY / row);
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int index = indexAt(selected - shift + offset);
            if (index < 0) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xaa, 0xaa, 0xaa));
            float baseline = middle + offset * row + textSize / 3;
            canvas.drawText(items.get(index).getArea_name(), getWidth() / 2f, baseline, paint);
        }
    }

    /** The item shown at a position before wrapping, or -1 where nothing shows. */
    private int indexAt(int position) {
        int size = items.size();
        if (size == 0) {
            return -1;
        }
        if (loop) {
            // Adding size before the second modulo keeps negative positions in range: position -1
            // with 5 items gives 4.
            return ((position % size) + size) % size;
        }
        return position >= 0 && position < size ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragY = 0;
                // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragY = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float row = rowHeight();
                // A move under a quarter row counts as a tap: tapping 75 px below the middle with
                // 70.4 px rows turns one row forward. A longer drag turns the opposite way to its
                // travel, as onDraw showed it, so the item in the middle at release is the one
                // selected.
                int rows = Math.abs(dragY) < row / 4
                        ? Math.round((event.getY() - getHeight() / 2f) / row)
                        : -Math.round(dragY / row);
                dragY = 0;
                settle(selected + rows);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture springs back to the old selection without telling the
                // listener.
                dragY = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settle(int position) {
        if (items.isEmpty()) {
            invalidate();
            return;
        }
        // Without looping the wheel stops at its ends, so a drag past them picks the first or last
        // item. The listener is told even when the index has not changed.
        int index = loop ? indexAt(position) : Math.max(0, Math.min(items.size() - 1, position));
        selected = index;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
