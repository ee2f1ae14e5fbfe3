/*
 * Left or right side, each low or high, or a custom value.
 */
package com.dorvavo.magclonerreader.reader.option;

public enum PageSide
{
	LEFT_LOW,
	LEFT_HIGH,
	RIGHT_LOW,
	RIGHT_HIGH,
	CUSTOM
}
