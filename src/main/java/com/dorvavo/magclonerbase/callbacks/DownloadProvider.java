/*
 * Lets an implementer hand out a DownloadController through its one method, getDownloader.
 */
package com.dorvavo.magclonerbase.callbacks;

import com.dorvavo.magclonerreader.downloaders.DownloadController;

public interface DownloadProvider {

    DownloadController getDownloader();
}
