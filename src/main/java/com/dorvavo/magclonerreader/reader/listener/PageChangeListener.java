/*
 * Receives each page change PageChangeEvents relays, with its issue and custom flag.
 */
package com.dorvavo.magclonerreader.reader.listener;

import com.dorvavo.magclonerreader.datamodel.Issue;

public interface PageChangeListener
{
	void onPageChanged(int pageFrom, int pageTo, Issue issue, boolean fromCustom);
}
