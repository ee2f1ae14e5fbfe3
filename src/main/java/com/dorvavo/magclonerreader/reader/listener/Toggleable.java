/*
 * Views told when they are shown or hidden; HotSpotHelper calls these next to its fades.
 */
package com.dorvavo.magclonerreader.reader.listener;

public interface Toggleable
{
	void hide();
	void show();
}
