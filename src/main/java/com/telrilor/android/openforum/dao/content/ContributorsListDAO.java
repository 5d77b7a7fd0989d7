/*
 * Fetches the list of featured contributors and parses the XML reply into Contributor objects,
 * which getContributors returns. parseResponse scans for UserProfile and Company elements. Each
 * profile becomes a Contributor filled in by parseContributorDetails. Each company block is
 * matched against the contributors already collected, and sets their company name.
 */
package com.telrilor.android.openforum.dao.content;

import android.content.Context;
import android.util.Xml;

import com.telrilor.android.openforum.dao.DataException;
import com.telrilor.android.openforum.value.ContentRequestType;
import com.telrilor.android.openforum.value.Contributor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContributorsListDAO extends ContentDAO
{
	private List<Contributor> contributors;
	
	public ContributorsListDAO(Context context)
    {
		super(context);
        // With this type set, ContentAsyncTask copies contributors rather than content items into
        // the result; skip, count and category stay unset.
        this.contentRequestType = ContentRequestType.CONTRIBUTORS_LIST;
    }
	
	
	@Override
	protected HttpUriRequest getRequest()
	{
		// The URL is fixed, and no paging values or category are sent.
		return new HttpGet("http://api.content-hub.example" + "/users?authinfo=0,0" + 
				"&usercategory=" + "IphoneFeaturedExperts");
	}
	
    
    @Override
	protected void parseResponse(InputStream content) throws DataException
	{
		XmlPullParser xpp = Xml.newPullParser();
		// The list is reset on every parse, and it must exist before any Company element is read,
		// because parseCompanyDetails searches it.
		this.contributors = new ArrayList<Contributor>(); 
		
		try
		{
		    xpp.setInput(new InputStreamReader(content));
		    int eventType = xpp.getEventType();
		    while (eventType != XmlPullParser.END_DOCUMENT)
		    {
		     if(eventType == XmlPullParser.START_TAG)
		     {
		      String tagName = xpp.getName();
		      if (tagName.equals("UserProfile"))
		      {
		    	  Contributor currentContributor = new Contributor();
		    	  this.contributors.add(currentContributor);
		    	  parseContributorDetails(currentContributor, xpp);		    	  
		      }
		      else if (tagName.equals("Company"))
		      {
		    	  parseCompanyDetails(xpp);		    	  
		      }
		     } 
		     eventType = xpp.next();
		    }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
	        throw new DataException(ex);
		}
	}
    
    
    /**
     * This method parses the details of a contributor
     */
    private void parseContributorDetails(Contributor currentContributor, 
    		XmlPullParser xpp) throws XmlPullParserException, IOException
    {
       int eventType = xpp.getEventType();
       // The method is entered on the UserProfile start tag. Each child is read as a leaf: one
       // step to its text, then the loop's next() passes its end tag.
       while (eventType != XmlPullParser.END_TAG || 
    		  !xpp.getName().equals("UserProfile"))
	   {
		   if(eventType == XmlPullParser.START_TAG)
		   {
			String contributorItem = xpp.getName();
		    eventType = xpp.next();
		    String contribValue = xpp.getText();
		    
		    if(contributorItem.equals("UserId"))
		    {
		    	currentContributor.setUserId(contribValue);
		    }
		    else if(contributorItem.equals("FirstName"))
		    {
		    	currentContributor.setFirstName(contribValue);
		    }
		    else if(contributorItem.equals("LastName"))
		    {
		    	currentContributor.setLastName(contribValue);
		    }
		    else if(contributorItem.equals("Thumbnail"))
		    {
		    	// Thumbnail contains a nested element, so its own text is not used, and the helper
		    	// reads the child instead.
		    	parseThumbNail(currentContributor, xpp);
		    }
		    else if(contributorItem.equals("CompanyId"))
		    {
		    	currentContributor.setCompanyId(contribValue);
		    }
		    else if(contributorItem.equals("Title"))
		    {
		    	currentContributor.setTitle(contribValue);
		    }
		   }	     
	      eventType = xpp.next();
	   }
	}


	/**
	 * This method sets the imageURL of the currentContributor from the tag "Thumbnail"
	 */
	private void parseThumbNail(Contributor currentContributor, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
	     int eventType = xpp.getEventType();
	     // The loop ends on the first Thumbnail end tag, which belongs to the inner child.
	     // parseContributorDetails then passes over the outer end tag, which it ignores.
	     while (eventType != XmlPullParser.END_TAG || !xpp.getName().equals("Thumbnail"))
	     {
		   if(eventType == XmlPullParser.START_TAG)
		    {
		     String contributorItem = xpp.getName();
		     eventType = xpp.next();
		     String contribValue = xpp.getText();	
		     
		     if(contributorItem.equals("Thumbnail"))
		     {
		    	 currentContributor.setTnImageURL(contribValue);	
		     }
		    }	     
	      eventType = xpp.next();	     
	     }
	}

	
	/**
	 * This method fetches the Id and name of each company and sets the
	 * CompanyName on every contributor whose CompanyId matches
	 */
	private void parseCompanyDetails(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		 String compName = null;
		 String compId = null;
		 // The id and the name may come in either order, and both are collected before any
		 // contributor is changed.
		 int eventType = xpp.getEventType();
		 
		 while (eventType != XmlPullParser.END_TAG || !xpp.getName().equals("Company"))
		 {
		    if(eventType == XmlPullParser.START_TAG)
		    {
			 String companyItem = xpp.getName();
			 eventType = xpp.next();
			 String companyValue = xpp.getText();	    
			   
			 if(companyItem.equals("CompanyId"))
			 {
				compId = companyValue;
		     }
			 else if(companyItem.equals("DisplayName"))
			 {
				compName = companyValue;	        
			 }
			}     
		  eventType = xpp.next();	     
		 }
		 // A block that lacks either value changes nothing. For example, CompanyId "7" with
		 // DisplayName "N" sets "N" on every contributor whose company id is "7", and contributors
		 // with a null id never match.
		 if ((compId != null) && (compName != null))
		 {
		   for (Contributor contributor : this.contributors)
		   {
	          if(compId.equals(contributor.getCompanyId()))
	          {
	    	     contributor.setCompanyName(compName);
	          }
		   }
		 }
	}
	
	
	public List<Contributor> getContributors()
	{
		return this.contributors;
	}	
}
