/*
 * Receives an issue id, such as the one IssueMessageHandler reads from a message.
 */
package com.dorvavo.magclonerreader.downloaders.callbacks;

public interface IssueIdCallback
{
	void onIssueId(int issueId);
}
