/*
 * Handles an action raised by an activator picker and reports its view size.
 */
package com.dorvavo.magclonerreader.reader.listener;

import android.graphics.Point;
import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Picker;

public interface PickerHost
{
	void onPickerAction(Picker activatorPicker, int elementId, int actionUrlId, View elementView);

	Point getViewSize();
}
