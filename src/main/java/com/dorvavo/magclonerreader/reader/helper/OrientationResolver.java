/*
 * Picks the page layout from a width and height, taken from the display or from a ViewSize: wider
 * than tall is landscape, anything else, a square included, is portrait.
 */
package com.dorvavo.magclonerreader.reader.helper;

import android.app.Activity;
import android.graphics.Point;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;

public class OrientationResolver
{
	public static enum LayoutMode
	{
		PORTRAIT,
		LANDSCAPE_SINGLE_PAGE,
		LANDSCAPE_DOUBLE_PAGE
	}

	private final ReaderPrefs preferences;

	public OrientationResolver(ReaderPrefs preferences)
	{
		this.preferences = preferences;
	}

	public LayoutMode resolveForActivity(Activity activity, Issue issue)
	{
		Point viewSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(viewSize);

		return resolveForSize(viewSize.x, viewSize.y, issue);
	}

	public LayoutMode resolveForViewSize(ViewSize viewSize, Issue issue)
	{
		return resolveForSize(viewSize.getWidth(), viewSize.getHeight(), issue);
	}

	private LayoutMode resolveForSize(int width, int height, Issue issue)
	{
		// Double pages need both the preference and a multi-page issue; e.g. 1280x800 with the
		// preference on but a single-page issue gives LANDSCAPE_SINGLE_PAGE.
		if(width > height)
			return preferences.isDoublePageLandscape() && !issue.isSinglePage() ? LayoutMode.LANDSCAPE_DOUBLE_PAGE : LayoutMode.LANDSCAPE_SINGLE_PAGE;
		else
			return LayoutMode.PORTRAIT;
	}
}
