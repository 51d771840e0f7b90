/*
 * Draws the adapter's items as text rows, each textSize × lineSpacingMultiplier tall, with
 * currentItem at the vertical centre and up to three rows on each side. The view's wanted height
 * covers five rows. A drag shifts all rows by offset; on release, the distance is rounded to whole
 * rows and applied through moveBy, which wraps on a cyclic wheel and clamps otherwise.
 * setCurrentItem and setAdapter share one clamp, so an index set before the adapter is clamped
 * again once the adapter arrives. Setters that change row height also request layout.
 */
package com.hebei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.hebei.adapter.WheelAdapter;

/**
 * A wheel picker: the adapter's items in a column, the current one centred between two divider
 * lines. Dragging moves it by whole items; a cyclic wheel wraps around.
 */
public class WheelViewX extends View {
    /**
     * The wheel is five rows tall in onMeasure. onDraw draws one extra row on each side, so rows
     * can slide in during a drag.
     */
    private static final int VISIBLE = 5;
    private WheelAdapter<?> adapter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;
    private float lineSpacingMultiplier = 2f;
    private int textColorCenter = Color.BLACK, textColorOut = Color.GRAY, dividerColor = Color.LTGRAY;
    private boolean cyclic = true;
    /**
     * Index into the adapter. With no adapter it can hold whatever setCurrentItem was given,
     * negative values included.
     */
    private int currentItem;
    /**
     * downY is where the gesture started. offset is the live drag distance in pixels; it is added
     * to every row while dragging and reset to 0 on release.
     */
    private float downY, offset;

    public WheelViewX(Context context) {
        this(context, null);
    }

    public WheelViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted from sp to pixels in setTextSize, so textSize holds pixels.
        setTextSize(16f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Re-applies the clamp to the stored index; for example, index 9 with a 4-item adapter
        // becomes 3.
        setCurrentItem(currentItem);
    }

    public void setTextSize(float sp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float m) {
        lineSpacingMultiplier = m;
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        // Read only when drawing and moving, so the change shows on the next redraw or drag.
        this.cyclic = cyclic;
    }

    /** Before an adapter is set the index is kept as given; after, it is kept within the items. */
    public void setCurrentItem(int index) {
        int n = count();
        // With n items, the index is clamped to 0..n-1 even on a cyclic wheel; for example, -2
        // becomes 0, and 10 with 5 items becomes 4.
        currentItem = n == 0 ? index : Math.max(0, Math.min(index, n - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants five row heights. For example, 16 sp at density 2 is 32 px; × 2 spacing gives 64
        // px rows, so 320 px tall, unless the parent's spec fixes or caps the height.
        int h = (int) (itemHeight() * VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float ih = itemHeight(), cy = getHeight() / 2f;
        paint.setColor(dividerColor);
        // The dividers sit half a row above and below the centre line, framing the current item.
        // They are drawn even when there are no items.
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, paint);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, paint);
        if (n == 0) return;
        paint.setTextSize(textSize);
        for (int d = -VISIBLE / 2 - 1; d <= VISIBLE / 2 + 1; d++) {
            int i = currentItem + d;
            // Cyclic rows wrap with a non-negative modulo: with 5 items, index -1 becomes 4 and 6
            // becomes 1. Non-cyclic rows past either end are skipped.
            if (cyclic) i = ((i % n) + n) % n;
            else if (i < 0 || i >= n) continue;
            paint.setColor(d == 0 ? textColorCenter : textColorOut);
            // Row d sits d row heights from the centre, plus the drag offset. Subtracting half of
            // descent+ascent centres the text vertically on that point.
            float y = cy + d * ih + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(i)), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not the previous move, so the rows follow the
                // finger one to one.
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The distance is rounded to whole rows and negated. Dragging down 102 px with 64
                // px rows is 1.6 rows, which rounds to 2, so the wheel moves to the item two
                // above.
                int steps = Math.round((event.getY() - downY) / itemHeight());
                offset = 0;
                moveBy(-steps);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveBy(int steps) {
        int n = count();
        if (n == 0) return;
        int i = currentItem + steps;
        // Wraps the same way as drawing when cyclic; otherwise clamps, so a long drag stops at the
        // first or last item.
        currentItem = cyclic ? ((i % n) + n) % n : Math.max(0, Math.min(i, n - 1));
        invalidate();
    }
}
