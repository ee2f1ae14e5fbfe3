/*
 * Reader screen as other code sees it: current page, view pager, thumbnail adapter, the page view
 * for a page number and the pickers.
 */
package com.dorvavo.magclonerreader.reader.listener;

import android.support.v4.view.ViewPager;

import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailAdapter;
import com.dorvavo.magclonerreader.reader.views.PageView;

import java.util.ArrayList;

public interface ReaderView
{
	void setCurrentPage(int page);
	PageView getPickerView(int pageNumber);
	ArrayList<Picker> getPickers();

	ViewPager getViewPager();

	int getCurrentPage();

	ThumbnailAdapter getPagerAdapter();
}
