/*
 * Draws a translucent disc with a fixed label centred in it and a white arc that starts at twelve
 * o'clock and sweeps clockwise in proportion to progress over max. setMax and setProgress clamp
 * their input and invalidate, so onDraw only ever sees 0 ≤ progress ≤ max. The ring width (2dp)
 * and the text size (13sp) are fixed once in the constructor.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** The round "skip" button of the splash ad, with a ring that fills as the ad runs. */
public class RoundProgressBar extends View {
    private static final String TEXT = "跳过";

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float ringWidth;
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 2dp to pixels for the current screen; at density 3 that is 6px.
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#80000000"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(ringWidth);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, and progress is lowered so it never exceeds the new max.
        this.max = Math.max(max, 0);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamps against the max that holds now. With max 100, 150 becomes 100 and -5 becomes 0.
        // Calling setProgress(300) before setMax(500) therefore leaves 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-side so that a non-square view still gets a centred circle.
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // A stroke is drawn centred on its path, so pulling the rectangle in by half the ring
        // width keeps the whole ring inside the disc.
        float inset = ringWidth / 2f;
        arcRect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        // A max of 0 would divide by zero, and a progress of 0 would draw a dot from the round
        // cap, so both are skipped. Progress 25 of 100 sweeps 90° from the top to three o'clock.
        if (max > 0 && progress > 0) {
            canvas.drawArc(arcRect, -90, 360f * progress / max, false, arcPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The ascent is negative, so subtracting half of ascent+descent moves the baseline down
        // and centres the glyphs. With ascent -30 and descent 8, the baseline is at cy+11.
        canvas.drawText(TEXT, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
