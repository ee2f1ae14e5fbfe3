/*
 * Three states of a download: running, paused or complete.
 */
package com.dorvavo.magclonerreader.reader.option;

public enum DownloadState
{
	DOWNLOADING,
	PAUSED,
	DOWNLOAD_COMPLETE
}
