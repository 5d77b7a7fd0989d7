/*
 * Fetches the content items created by one contributor, reusing ContentDAO's parsing and changing
 * only the request URL.
 */
package com.telrilor.android.openforum.dao.content;

import android.content.Context;

import com.telrilor.android.openforum.value.ContentRequestType;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class ContributorContentDAO extends ContentDAO
{
	private String contributorId;

	public ContributorContentDAO(Context context, String contributorId, 
	     int skipCount, int itemCount)
    {
	   super(context,
		     ContentRequestType.CONTRIBUTOR_CONTENT, skipCount,
		     itemCount, null);
       this.contributorId = contributorId;
    }
	
	
	@Override
	protected HttpUriRequest getRequest()
	{
		// The null category from the constructor is never read here. The createdby value filters
		// by contributor instead, and follows the usual paging and type fragments.
		return new HttpGet("http://api.content-hub.example" + "/content?authinfo=0,0" + 
				"&contenttype=" + "articles,videos" + 
				"&skip=" + this.skipCount + "&count=" + this.itemCount +
				this.contentRequestType.getQueryString() + 
				"&createdby=" + this.contributorId);		
	}
	
	public String getContributorId()
	{
		return this.contributorId;
	}
}
