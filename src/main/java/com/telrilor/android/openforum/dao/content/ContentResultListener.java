/*
 * Callback that receives a finished ContentResult on the UI thread.
 */
package com.telrilor.android.openforum.dao.content;

public interface ContentResultListener
{
	public void onContentRetrieved(ContentResult contentResult);
}
