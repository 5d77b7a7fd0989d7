/*
 * The two content kinds, each with display text, a URL key and an omnKey. Serialized ContentItems
 * store the constant's name, so renaming a constant breaks reading them back.
 */
package com.telrilor.android.openforum.value;

public enum ContentType {
	
	Articles("Articles","article","Article"),
	Videos("Videos","video","Video");
	
	private final String text;
	private final String urlKey;
	private final String omnKey;
	
	ContentType(String txt, String urlk, String omnk) {
        this.text = txt;
        this.urlKey = urlk;
        this.omnKey = omnk;
    }
	
	public String text() { return this.text; }
	
	public String urlKey() { return this.urlKey; }
	
	public String omnKey() { return this.omnKey; }
	
}
