/*
 * Runs one ContentDAO fetch off the UI thread and hands a ContentResult to a listener. Callers
 * execute it with the DAO as the first argument and the ContentResultListener as the second. Both
 * are kept in fields so that onCancelled can close the DAO's connections and onPostExecute can
 * report back.
 */
package com.telrilor.android.openforum.dao.content;

import android.os.AsyncTask;

import com.telrilor.android.openforum.value.ContentRequestType;

public class ContentAsyncTask extends
		AsyncTask<Object, Void, ContentResult>
{
    private ContentDAO contentDAO = null;
    private ContentResultListener listener;
	
	
	@Override
	protected ContentResult doInBackground(Object... params)
	{
		ContentResult contentResult = new ContentResult();
		
		// The listener is read before the try, so the listener gets the result even when the fetch
		// fails.
		this.listener = (ContentResultListener)params[1];		
        try
        {			
            this.contentDAO = (ContentDAO)params[0];
            this.contentDAO.processRequest();            
	        // Only ContributorsListDAO keeps its data outside getContentItems, so that type fills
	        // contributors and every other type fills contentItems.
	        if (this.contentDAO.getContentRequestType() == ContentRequestType.CONTRIBUTORS_LIST)            	
            {
	        	contentResult.setContributors(((ContributorsListDAO)this.contentDAO).getContributors());
            }
            else
            {
            	contentResult.setContentItems(this.contentDAO.getContentItems());	            	
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            contentResult.setError(ex);
        }
        finally
        {
        	// This runs on success and on failure alike, so the listener can always tell which
        	// request a result or error belongs to.
        	if (contentDAO != null)
        	{
	            contentResult.setContentRequestType(this.contentDAO.getContentRequestType());
	            contentResult.setContentCategory(this.contentDAO.getContentCategory());
	            contentResult.setSkipCount(this.contentDAO.getSkipCount());            
	            if (this.contentDAO.getContentRequestType() == ContentRequestType.CONTRIBUTOR_CONTENT)
	            {
	            	contentResult.setContributorId(((ContributorContentDAO)this.contentDAO).getContributorId());
	            }
        	}
        }
        return contentResult;
    }
	
	@Override
	protected void onCancelled()
	{
	    super.onCancelled();
	    // The DAO's HTTP client is null-checked first, because cancellation can arrive before it
	    // has been created.
	    if ((this.contentDAO != null) && (this.contentDAO.getHttpClient() != null))
	    {
		    this.contentDAO.getHttpClient().getConnectionManager().shutdown();
	    }
	}

	@Override
	protected void onPostExecute(ContentResult contentResult)
	{		
		this.listener.onContentRetrieved(contentResult);
	}
}
