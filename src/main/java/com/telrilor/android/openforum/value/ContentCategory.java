/*
 * Topic categories, each with a display label and a query fragment; ALL has an empty fragment, so
 * no topic parameter is appended.
 */
package com.telrilor.android.openforum.value;

public enum ContentCategory {
	
	ALL("ALL",""),
	WORLD("THE WORLD","&topicid=the%20world"),
	MONEY("MONEY","&topicid=money"),
	TECHNOLOGY("TECHNOLOGY","&topicid=technology"),
	MARKETING("MARKETING","&topicid=marketing"),
	INNOVATION("INNOVATION","&topicid=innovation"),
	MANAGING("MANAGING","&topicid=managing"),
	LIFESTYLE("LIFESTYLE","&topicid=lifestyle");
	
	private final String queryString;
	private final String label;

	/**
	 * The label comes first in the arguments, even though the query field is declared first.
	 */
	ContentCategory(String label, String queryParam) {
        this.queryString = queryParam;
        this.label = label;
    }
	
	public String getQueryString() {
		return this.queryString;
	}
	
	public String label() {
		return this.label;
	}
}
