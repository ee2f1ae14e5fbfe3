/*
 * Paints a filled triangle with corners at the view's top left, top right and bottom right, in the
 * brand colour unless setColour gives another, which also triggers a redraw.
 */
package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ultimamedia.interiormotives.R;

/**
 * A right-angled triangle filling the top right corner of the view, used as a corner badge.
 */
public class ViewCornerTriangle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ViewCornerTriangle(Context context) {
        this(context, null);
    }

    public ViewCornerTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.app_brand_colour));
    }

    public void setColour(int colour) {
        paint.setColor(colour);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size at each draw, so a resized view needs no extra
        // call; reset clears the previous outline first, otherwise each draw would add another
        // triangle to it.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
