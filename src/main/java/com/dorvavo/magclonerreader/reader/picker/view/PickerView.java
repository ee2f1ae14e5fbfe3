package com.dorvavo.magclonerreader.reader.picker.view;

import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Picker;

/**
 * Holds a picker element together with its view, if one was created
 */
public class PickerView
{
	public View view;
	public Picker picker;
	public boolean selected = false;

	public PickerView(Picker picker)
	{
		this.picker = picker;
	}

	/**
	 * View may be null; helpers skip such entries.
	 */
	public PickerView(Picker picker, View view)
	{
		this.picker = picker;
		this.view = view;
	}
}
