/*
 * Receives download progress as a whole-number percentage.
 */
package com.dorvavo.magclonerreader.downloaders.callbacks;

public interface ProgressCallback
{
	void onProgress(int percent);
}
