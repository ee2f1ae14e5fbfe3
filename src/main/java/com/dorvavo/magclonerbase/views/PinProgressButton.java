/*
 * Draws a round progress pin on its own canvas: setProgress clamps to 0..100, and setChecked or
 * toggle switch between a ring and a filled disc. Each setter invalidates, so onDraw repaints from
 * the current progress, check state and colour. The brand colour is the default fill, which
 * subclasses replace through setProgressColour.
 */
package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.ultimamedia.interiormotives.R;

/**
 * A round pin that fills clockwise with a progress of 0 to 100; when checked, the centre is filled
 * as well.
 */
public class PinProgressButton extends View implements Checkable {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private boolean checked;

    public PinProgressButton(Context context) {
        this(context, null);
    }

    public PinProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.app_brand_colour));
        progressPaint.setStyle(Paint.Style.FILL);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    protected void setProgressColour(int colour) {
        progressPaint.setColor(colour);
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is the largest square inside the padding, centred on the longer side: 100 by
        // 60 with no padding gives size 60, left 20, top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, trackPaint);
        // The sweep starts at -90 degrees, the top, and runs clockwise; progress 25 sweeps 90
        // degrees, and useCenter true draws it as a wedge.
        canvas.drawArc(bounds, -90, 360f * progress / 100, true, progressPaint);
        if (!checked) {
            // An unchecked pin is a ring: the middle is cleared back to the track.
            float inset = size / 4;
            // A quarter of the diameter comes off each side, so the cleared middle is half as
            // wide: size 60 leaves a 30 px middle inside a 15 px ring.
            bounds.inset(inset, inset);
            canvas.drawOval(bounds, trackPaint);
        }
    }
}
