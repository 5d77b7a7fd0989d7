/*
 * Runs a text search over articles and videos, reusing ContentDAO's parsing of the item list; only
 * the search URL differs.
 */
package com.telrilor.android.openforum.dao.content;

import android.content.Context;

import com.telrilor.android.openforum.dao.DataException;
import com.telrilor.android.openforum.value.ContentRequestType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class SearchContentDAO extends ContentDAO
{
	
	private String searchText;
	private int limit;
	
	public SearchContentDAO(Context context, String searchText, 
	     int skipCount, int limit)
    {
	   // The -1 fills the base item count, which this class never sends, and limit is sent as the
	   // count instead.
	   super(context,
		     ContentRequestType.SEARCH_CONTENT, 
		     skipCount, -1, null);
       
	   this.searchText = searchText;
	   this.limit = limit;
    }
	
	@Override
	protected HttpUriRequest getRequest() throws DataException
	{
		StringBuilder url = new StringBuilder("http://api.content-hub.example" + "/search/?authinfo=0,0" + 
				"&searchtype=" + "articles,videos");
		url.append("&skip=").append(this.skipCount);
		url.append("&count=").append(this.limit);
		url.append("&text=");
		try
		{
		   // Encoding keeps spaces and symbols in the search text from breaking the query string;
		   // for example, "a b" is sent as "a+b".
		   url.append(URLEncoder.encode(this.searchText, "UTF8"));
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new DataException(ex);
		}
		
		return new HttpGet(url.toString());
	}		
	
	
	public String getSearchText()
	{
		return this.searchText;
	}
}
