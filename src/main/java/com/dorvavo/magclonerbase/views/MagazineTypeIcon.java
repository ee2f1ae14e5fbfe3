package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ultimamedia.interiormotives.R;

/**
 * A small round badge that marks an issue's type (custom, ePub, text mode) with an icon on the
 * brand colour.
 */
public class MagazineTypeIcon extends ImageView {

    private final GradientDrawable circle = new GradientDrawable();

    public MagazineTypeIcon(Context context) {
        this(context, null);
    }

    public MagazineTypeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, R.color.app_brand_colour));
        setBackground(circle);
        setScaleType(ScaleType.CENTER_INSIDE);
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setIcon(Drawable icon) {
        setImageDrawable(icon);
    }

    /** Colours the circle; the badge stays round. */
    @Override
    public void setBackgroundColor(int colour) {
        circle.setColor(colour);
        invalidate();
    }
}
