/*
 * Receives touches with their position as whole percentages, picker taps and view bindings per
 * page, and reports whether it is interactive.
 */
package com.dorvavo.magclonerreader.reader.listener;

import android.view.MotionEvent;
import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Picker;

public interface PickerTouchListener
{
	void onPickerTouch(MotionEvent event, int xPercent, int yPercent);

	void onPickerTap(Picker picker, int pageNumber);

	void onPickerBind(Picker picker, int pageNumber, View pickerView);

	boolean isInteractive();
}
