/*
 * Callbacks for a page downloader: one for each finished page with its result and thread number,
 * and one when the device goes offline.
 */
package com.dorvavo.magclonerreader.downloaders.callbacks;

import com.dorvavo.magclonerreader.downloaders.pages.PageDownloadItem;

public interface DownloadListener
{
	void onPageDownloaded(PageDownloadItem downloadData, boolean result, int threadNumber);

	void onDeviceOffline();
}
