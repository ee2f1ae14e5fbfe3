package com.dorvavo.magclonerreader.reader.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The reader's page seek bar; for right-to-left issues it runs from right to left
 */
public class ReversibleSeekBar extends SeekBar
{
	public ReversibleSeekBar(Context context)
	{
		super(context);
	}

	public ReversibleSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ReversibleSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Mirrors the bar; touches are mirrored with it, so progress still follows the finger
	 */
	public void setReversed(boolean reversed)
	{
		setScaleX(reversed ? -1f : 1f);
	}

	public void setColor(int color)
	{
		if(getProgressDrawable() != null)
			getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		if(getThumb() != null)
			getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
