/*
 * Carries the outcome of one content fetch from ContentAsyncTask to its ContentResultListener. It
 * holds either the data or the exception that stopped the fetch, plus the request type, category,
 * skip count and contributor id that show which request produced it. It is a plain holder with no
 * checks, so every field stays null, zero or false until set.
 */
package com.telrilor.android.openforum.dao.content;

import com.telrilor.android.openforum.value.ContentCategory;
import com.telrilor.android.openforum.value.ContentItem;
import com.telrilor.android.openforum.value.ContentRequestType;
import com.telrilor.android.openforum.value.Contributor;

import java.util.List;

public class ContentResult
{
	/**
	 * This is null when the fetch succeeded. When ContentAsyncTask sets it, neither data list has
	 * been set.
	 */
	private Exception error;
	/**
	 * ContentAsyncTask fills either this list or contributors, never both, depending on the
	 * request type.
	 */
	private List<ContentItem> contentItems;
	private ContentRequestType contentRequestType;
	private List<Contributor> contributors;
	private ContentCategory contentCategory;
	/**
	 * ContentAsyncTask sets this only for CONTRIBUTOR_CONTENT requests.
	 */
	private String contributorId;	
	private int skipCount;
	/**
	 * It defaults to false, and ContentAsyncTask never changes it.
	 */
	private boolean fromCache = false;


	public Exception getError()
	{
		return this.error;
	}


	public void setError(Exception error)
	{
		this.error = error;
	}


	public List<ContentItem> getContentItems()
	{
		return this.contentItems;
	}


	public void setContentItems(List<ContentItem> contentItems)
	{
		this.contentItems = contentItems;
	}


	public ContentRequestType getContentRequestType()
	{
		return this.contentRequestType;
	}


	public void setContentRequestType(ContentRequestType contentRequestType)
	{
		this.contentRequestType = contentRequestType;
	}


	public List<Contributor> getContributors()
	{
		return this.contributors;
	}


	public void setContributors(List<Contributor> contributors)
	{
		this.contributors = contributors;
	}


	public ContentCategory getContentCategory() 
	{
		return this.contentCategory;
	}


	public void setContentCategory(ContentCategory contentCategory) 
	{
		this.contentCategory = contentCategory;
	}


	public String getContributorId()
	{
		return this.contributorId;
	}


	public void setContributorId(String contributorId)
	{
		this.contributorId = contributorId;
	}

	
	public int getSkipCount()
	{
		return this.skipCount;
	}

	
	public void setSkipCount(int skipCount)
	{		
		this.skipCount = skipCount;		
	}


	/**
	 * skipCount and fromCache are left out of the text.
	 */
	public String toString()
	{
		StringBuffer displayString = new StringBuffer("\n");
		displayString.append("\nError: ").append(this.error);
		displayString.append("\ncontentItems: ").append(this.contentItems);
		displayString.append("\ncontentRequestType: ").append(this.contentRequestType);			
		displayString.append("\ncontributors: ").append(this.contributors);
		displayString.append("\ncontentCategory: ").append(this.contentCategory);
		displayString.append("\ncontributorId: ").append(this.contributorId);
		return displayString.toString();
	}


	public boolean fromCache()
	{
		return this.fromCache;
	}


	public void setFromCache(boolean fromCache)
	{
		this.fromCache = fromCache;
	}
}
