/*
 * Android Handler that reads the int stored under "issueid" in each message's data bundle and
 * passes it to the callback, on the thread of the handler's looper.
 */
package com.dorvavo.magclonerreader.downloaders.callbacks;

import android.os.Handler;
import android.os.Message;

/**
 * Handles calling of the IssueIdCallback
 */
public class IssueMessageHandler extends Handler
{
	private IssueIdCallback callback;

	public IssueMessageHandler(IssueIdCallback callback)
	{
		super();
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			// Bundle.getInt returns 0 when the key is missing; any exception, including a null
			// callback, is only printed.
			int issueId = msg.getData().getInt ("issueid");
			callback.onIssueId(issueId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
