/*
 * Fetches a page of articles and videos over HTTP and parses the XML reply into ContentItem
 * objects. It fills the BaseDAO hooks: getRequest builds a GET URL from the paging values, request
 * type and category, and parseResponse walks the reply with a pull parser. Each item element goes
 * to parseContentItem, which passes thumbnail, media-URL and metadata blocks to their own helpers.
 * All of them share one parser, and each helper stops at or before the end of its block, with the
 * caller's loop carrying on from there. Subclasses override getRequest for other endpoints and
 * reuse the parsing.
 */
package com.telrilor.android.openforum.dao.content;

import android.content.Context;
import android.util.Xml;

import com.telrilor.android.openforum.dao.BaseDAO;
import com.telrilor.android.openforum.dao.DataException;
import com.telrilor.android.openforum.value.ContentCategory;
import com.telrilor.android.openforum.value.ContentItem;
import com.telrilor.android.openforum.value.ContentRequestType;
import com.telrilor.android.openforum.value.ContentType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentDAO extends BaseDAO
{
	protected ContentRequestType contentRequestType;
	/**
	 * These are sent as the skip and count query values; for example, skipCount 20 and itemCount
	 * 10 give "&skip=20&count=10".
	 */
	protected int skipCount;
	protected int itemCount;
	private List<ContentItem> contentItems;
	private ContentCategory contentCategory;
	
	/**
	 * This constructor leaves the type, paging values and category unset, so subclasses that use
	 * it set contentRequestType themselves and override getRequest.
	 */
	public ContentDAO(Context context)
	{
		super(context);
	}
	
	
	public ContentDAO(Context context, ContentRequestType contentRequestType, 
	    int skipCount, int itemCount, ContentCategory contentCategory)
	{
	    super(context);
		this.contentRequestType = contentRequestType;
		this.skipCount = skipCount;
		this.itemCount = itemCount;
		this.contentCategory = contentCategory;		
	}
	
	
	protected List<ContentItem> getContentItems()
	{
		return this.contentItems;
	}	
	
	
	@Override
	protected HttpUriRequest getRequest() throws DataException
	{
		// contentCategory must be non-null here, and subclasses built with a null category
		// override this method. The type and the category each add their own query fragment after
		// the paging values.
		return new HttpGet("http://api.content-hub.example" + "/content?authinfo=0,0" + 
				"&contenttype=" + "articles,videos" + 
				"&skip=" + this.skipCount + "&count=" + this.itemCount +
				this.contentRequestType.getQueryString() + this.contentCategory.getQueryString());		
	}

	
	@Override
	protected void parseResponse(InputStream content) throws DataException
	{		
		XmlPullParser xpp = Xml.newPullParser();
		// A fresh list is made on every parse, and if parsing fails part-way the list keeps the
		// items read so far.
		this.contentItems = new ArrayList<ContentItem>(); 
		
		try
		{
		    xpp.setInput(new InputStreamReader(content));
		    int eventType = xpp.getEventType();
		    
		    ContentItem currentItem;		    
		    while (eventType != XmlPullParser.END_DOCUMENT)
		    {
		     if(eventType == XmlPullParser.START_TAG)
		         {
		          String contentTagName = xpp.getName();
		          if (    contentTagName.equals("ContentItem") || 
		        		  contentTagName.equals("Article") || 
		        		  contentTagName.equals("Video")        )
		          {
		        	  // The item is added before its fields are filled, so an item whose parse
		        	  // fails part-way stays in the list.
		        	  currentItem = new ContentItem();
		        	  this.contentItems.add(currentItem);
		        	  parseContentItem(currentItem, xpp, contentTagName);
		          }
		         } 		         
		     // This also steps past the item's closing tag, where parseContentItem stopped.
		     eventType = xpp.next();
		    }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
	        throw new DataException(ex);
		}
	
	}

	
	private void parseContentItem(ContentItem currentItem, XmlPullParser xpp, 
			String contentTagName) throws XmlPullParserException, IOException
	{
       // The method is entered on the item's own start tag and loops until the end tag with the
       // same name, so nested elements with other names never end it early.
       int eventType = xpp.getEventType();
	    
	   while (eventType != XmlPullParser.END_TAG || !xpp.getName().equals(contentTagName))
	   {
		   if(eventType == XmlPullParser.START_TAG)
	       {
	        String name = xpp.getName();
		    // Each child is read as a leaf: one step to its text, then the next() at the bottom of
		    // the loop passes its end tag. Children that contain elements get the same step, so
		    // the nested helpers start on the event after their opening tag.
		    eventType = xpp.next();
		    String value  = xpp.getText();	    
		   
	        if (name.equals("ItemType"))
	        {
	           // valueOf throws for any text that is not exactly a ContentType constant name, and
	           // that aborts the whole parse as a DataException.
	           currentItem.setContentType(ContentType.valueOf(value));    	
	        }		        
	        else if(name.equals("Id") || name.equals("ContentItemId"))
	        {
		       currentItem.setId(value);
		    }
		    else if(name.equals("Title"))
		    {
		       currentItem.setTitle(value);
		    }
		    else if(name.equals("Description"))
		    {
		      currentItem.setDescription(value);
		    }
		    else if(name.equals("DisplayDate"))
		    {
		       currentItem.setDisplayDate(value);		        
	        }		        
	        else if(name.equals("Topic") || name.equals("TopicName"))
	        {
		       currentItem.setTopic(value);		    
		    }
		    else if(name.equals("Url"))
		    {
		       currentItem.setUrl(value);
		    }
		    else if(name.equals("AuthorName"))
		    {
		      currentItem.setAuthor(value);		       
		    }
		    else if(name.equals("Thumbnail") || name.equals("ThumbnailImage"))
		    {
		      parseThumbNail(currentItem, xpp, name);
		    }		        
		    else if(name.equals("MediaFileUrls")) // keep in mind a contentItem may not have MediaFileUrls
		    {
		      // Video URLs are read only when ItemType came earlier in the item. Otherwise this
		      // loop passes over the block's string children, because their names match no branch.
		      if (currentItem.getContentType() == ContentType.Videos) // only load the Video URLs for Videos
		      {
		         parseMediaFileUrls(currentItem, xpp);
		      }
	       }
	       else if(name.equals("MetaData"))
           {
		      parseMetaData(currentItem, xpp);
		   }    
	     }	     
	     eventType = xpp.next();
	   }	
	}


	private void parseThumbNail(ContentItem currentItem, XmlPullParser xpp, String tnTagName) throws XmlPullParserException, IOException
	{
	     int eventType = xpp.getEventType();
	     while (eventType != XmlPullParser.END_TAG || !xpp.getName().equals(tnTagName))
	     {
		   if(eventType == XmlPullParser.START_TAG)
		    {
		     String name = xpp.getName();
		     eventType = xpp.next();
		     String tnUrl = xpp.getText();	
		   
		     if(name.equals("FullSize"))
		     {
		         currentItem.setDetailImageUrl(tnUrl);		        
		     }		    
		     else if(name.equals("Thumbnail"))
		     {
		         currentItem.setTnImageUrl(tnUrl);
		     }		        
		  }	     
	      eventType = xpp.next();	     
	    }
	}
	

	
	private void parseMediaFileUrls(ContentItem currentItem, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
	     int eventType = xpp.getEventType();	    
	     // The strings come in label/value pairs. The sequence "Video Detail A.13 Mobile Low", u1,
	     // "Video Detail A.13 Mobile", u2 sets the 3gp URL to u1 and the MP4 URL to u2, and a
	     // string with no label before it is ignored.
	     boolean next3gpUrl = false;
	     boolean nextMp4Url = false;
	     
	     while (eventType != XmlPullParser.END_TAG || !xpp.getName().equals("MediaFileUrls"))
	   	{
		   if(eventType == XmlPullParser.START_TAG)
		    {
		     String name = xpp.getName();
		     if (name.equals("string"))
		     {
		        eventType = xpp.next();
		        String mpUrl = xpp.getText();
		        
		        if (mpUrl != null)
		        {
		           if (mpUrl.equals("Video Detail A.13 Mobile Low"))
		           {
		    	       next3gpUrl = true;
		           }
		           else if (mpUrl.equals("Video Detail A.13 Mobile"))
		           {
		    	       nextMp4Url = true;
		           }
		           else if (next3gpUrl)
		           {
		    	       currentItem.setVideo3gpUrl(mpUrl);
		    	       next3gpUrl = false;		    	       
		           }
		           else if (nextMp4Url)
		           {
		    	       currentItem.setVideoMp4Url(mpUrl);
		    	       nextMp4Url = false;
		           }
		        }
		    }    
		  }	     
	      eventType = xpp.next();	     
	   }
	}


	private void parseMetaData(ContentItem currentItem, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
	     int eventType = xpp.getEventType();	    
	     // Metadata is also a list of key/value strings, and only the value after the key "source"
	     // is kept.
	     boolean nextSource = false;
	     
	     while (eventType != XmlPullParser.END_TAG || !xpp.getName().equals("MetaData"))
	   	 {
	    	 if(eventType == XmlPullParser.START_TAG)
		     {
			   String name = xpp.getName();		     
	    	   if (name.equals("string"))
	    	   {
			       eventType = xpp.next();
			       String mdValue = xpp.getText();
		        
			       if (mdValue != null && mdValue.equals("source"))
			       {
			    	  nextSource = true;
			       }
			       else if (nextSource)
			       {	    	    
			          currentItem.setSource(mdValue);
			          // Returning mid-block is allowed, because parseContentItem's loop consumes
			          // the rest of MetaData. That loop ignores string elements and ends only on
			          // the item's own end tag.
			          return;
			       }			       
		     }    
		   }	     
	       eventType = xpp.next();	     
	     }
	}

	
	public ContentRequestType getContentRequestType()
	{
		return this.contentRequestType;
	}

	
	public void setContentRequestType(ContentRequestType contentRequestType)
	{
		this.contentRequestType = contentRequestType;
	}


	public ContentCategory getContentCategory() 
	{
		return this.contentCategory;
	}


	public void setContentCategory(ContentCategory contentCategory) 
	{
		this.contentCategory = contentCategory;
	}
	

	public int getSkipCount()
	{
		return this.skipCount;
	}

	
	public void setSkipCount(int skipCount)
	{		
		this.skipCount = skipCount;		
	}
}
