/*
 * Kinds of content request, each with a fragment added to the request: sort parameters for
 * listings, a path segment for a single article or video, or an empty string.
 */
package com.telrilor.android.openforum.value;

public enum ContentRequestType {
	
	RECENT_CONTENT("&sortorder=desc&sortkey=createdon"),
	POPULAR_CONTENT("&sortorder=desc&sortkey=mostview"),
	CONTRIBUTORS_LIST(""),
	CONTRIBUTOR_CONTENT("&sortorder=desc&sortkey=createdon"),
	SEARCH_CONTENT(""),
	SPECIFIC_ARTICLE("articles/"),
	SPECIFIC_VIDEO("videos/"),
	KEY_DATA(""),
	SHORT_URL("");
	
	private final String queryString;
	
	ContentRequestType(String queryParam) {
        this.queryString = queryParam;
    }
	
	public String getQueryString() { 
		return this.queryString; 
	}
}
