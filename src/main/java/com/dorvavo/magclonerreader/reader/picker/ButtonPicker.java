package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.reader.picker.view.PickerListener;

/**
 * The tappable area of a picker over its page. A gallery shown as a hot spot shows its first
 * image while the hot spot is open.
 */
public class ButtonPicker extends ImageView implements PickerListener
{
	private final Picker picker;

	public ButtonPicker(Context context, Picker picker)
	{
		super(context);
		this.picker = picker;
		setScaleType(ScaleType.FIT_CENTER);
		setContentDescription(picker.getName());
		// A faint tint shows where the page can be tapped.
		setBackgroundColor(0x330066CC);
	}

	public Picker getPicker()
	{
		return picker;
	}

	@Override
	public void onShow()
	{
		if(picker.getType() != null && picker.getType().isGallery()
				&& picker.getListIssueGalleryImageAppData() != null
				&& !picker.getListIssueGalleryImageAppData().isEmpty())
		{
			ImageLoader.getInstance(getContext()).loadImage(picker.getListIssueGalleryImageAppData().get(0).getOriginalPath(), this);
		}
	}

	@Override
	public void onHide()
	{
		setImageDrawable(null);
	}
}
