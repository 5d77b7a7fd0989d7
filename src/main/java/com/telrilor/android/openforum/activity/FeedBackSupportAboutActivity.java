/*
 * Shows the about page. onCreate reads this application's version name from the package manager
 * and records the page view. onStart then shows the version in a label when it is non-blank, or
 * hides the label otherwise, and loads the about URL into a web view with a transparent
 * background.
 */
package com.telrilor.android.openforum.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.analytics.Page;

import roboguice.inject.InjectView;

/**
 * Shows the application version and the about page.
 * 
 */
public class FeedBackSupportAboutActivity extends BaseOpenForumActivity 
{
	@InjectView(R.id.fb_about_description)
			private WebView _aboutContent;
	@InjectView(R.id.fb_about_version)
			private TextView _aboutVersion;

	private String _version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        // call superclass
	        super.onCreate(savedInstanceState);
	        
	        this.setContentView(R.layout.feedback_support_about);
	        
	        try {
	        	// If the lookup throws NameNotFoundException, _version stays null and onStart
	        	// hides the version label.
	        	this._version = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
	        } 
	        catch(PackageManager.NameNotFoundException nnfEx) { 
	        	nnfEx.printStackTrace();
	        }
	        
	        this.omniture.trackPage(Page.About);
	}
	
	@Override
	protected void onStart() {
		// call superclass
	    super.onStart();
	        
	    this.setPageTitle(R.string.fs_about); 
		this.setPageTitleClickable();
	        
	        // A null, empty or whitespace-only version name hides the label instead of showing a
	        // bare prefix.
	        if (this._version != null && this._version.trim().length() > 0) {
                this._aboutVersion.setVisibility(View.VISIBLE);
	        	this._aboutVersion.setText(getString(R.string.about_version_label) + " " + this._version);
	        } else {
	        	this._aboutVersion.setVisibility(View.GONE);
	        }
	        
	        // Runs on every onStart, so the page is reloaded each time the activity comes back
	        // into view.
	        this._aboutContent.loadUrl(this.getString(R.string.about_url));
	        this._aboutContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        this._aboutContent.setBackgroundColor(Color.TRANSPARENT);
	}
}
