/*
 * Two quality levels, high and low.
 */
package com.dorvavo.magclonerreader.reader.option;

public enum Quality
{
	HIGH,
	LOW
}
