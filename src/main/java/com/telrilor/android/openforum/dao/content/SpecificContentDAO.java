/*
 * Fetches one article or video by id, reusing ContentDAO's parsing. The request type picks the URL
 * path, and no paging values or category are sent.
 */
package com.telrilor.android.openforum.dao.content;

import android.content.Context;

import com.telrilor.android.openforum.dao.DataException;
import com.telrilor.android.openforum.value.ContentRequestType;
import com.telrilor.android.openforum.value.ContentType;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class SpecificContentDAO extends ContentDAO
{
	private String contentId;
	
	public SpecificContentDAO(Context context, ContentType contentType, 
	     String contentId)
    {
		super(context);
        // Any type other than Articles, including null, is requested as a video.
        this.contentRequestType = (contentType == ContentType.Articles ? 
        		ContentRequestType.SPECIFIC_ARTICLE : ContentRequestType.SPECIFIC_VIDEO); 
        this.contentId = contentId;
    }
	
	
	@Override
	protected HttpUriRequest getRequest() throws DataException
	{
		// The id is placed in the path right after the type's fragment, as given and unencoded, so
		// it must already be valid in a URL path.
		return new HttpGet("http://api.content-hub.example" + "/" + this.contentRequestType.getQueryString() + 
				this.contentId +
				"?authinfo=0,0");
	}

	
	public String getContentId()
	{
		return this.contentId;
	}


	public void setContentId(String contentId)
	{
		this.contentId = contentId;
	}
}
