/*
 * List filters, each with display text; ContributorsArticles marks a list limited to one
 * contributor.
 */
package com.telrilor.android.openforum.value;

public enum ContentFilter {
	
	Recent("Recent"),
	Popular("Popular"),
	Favorites("Favorites"),
	Search("Search Result"),
	ContributorsArticles("CArticles");
	
	private final String text;
	
	ContentFilter(String txt) {
        this.text = txt;
    }
	
	public String text() { return this.text; }
}
