package com.dorvavo.magclonerreader.reader.picker.view;

/**
 * A picker view told when its hot spot is shown or hidden
 */
public interface PickerListener
{
	void onShow();

	void onHide();
}
