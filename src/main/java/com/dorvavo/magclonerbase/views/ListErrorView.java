/*
 * Builds in code a vertical, horizontally centred column of an image above a message, with 16dp
 * padding around them and between them; the image stays hidden until a nonzero drawable is set.
 */
package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for a list that could not be filled: an image above a message.
 */
public class ListErrorView extends LinearLayout {

    private final ImageView imageView;
    private final TextView messageView;

    public ListErrorView(Context context) {
        this(context, null);
    }

    public ListErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 16dp in pixels, truncated by the cast: density 2.0 gives 32, density 1.33 gives 21.28
        // and so 21.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding, 0, 0);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(int message) {
        messageView.setText(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setImage(int drawable) {
        imageView.setImageResource(drawable);
        // Passing 0 clears the image and hides its view, leaving the centred message alone.
        imageView.setVisibility(drawable != 0 ? VISIBLE : GONE);
    }
}
