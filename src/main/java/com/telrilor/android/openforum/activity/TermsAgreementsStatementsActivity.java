/*
 * Shows one legal page, chosen by an int extra that holds a string resource id; that id is also
 * passed as the page title. onCreate records the page view and picks a layout: a web view layout
 * for the EULA and additional software terms, and a text layout otherwise. onStart fills in the
 * content title and, for the web view layout, loads the page URL. getPageUrl and getContentTitle
 * map the same five ids by switch, so the URL array resource must list the pages in the order
 * EULA, ASCT, ToU, ToS, privacy.
 */
package com.telrilor.android.openforum.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.analytics.Page;
import com.google.inject.internal.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * Displays a single legal, agreement or service statement page, chosen by the "page-type" extra.
 */
public class TermsAgreementsStatementsActivity extends BaseOpenForumActivity {

    /**
     * The extra is optional, so a missing extra leaves the value at 0, which onCreate checks.
     */
    @InjectExtra(value = "page-type", optional = true) private int _pageType;
    /**
     * Both views are nullable, and onStart checks each one for null before using it.
     */
    @InjectView(R.id.tas_content_title) @Nullable private TextView _contentTitle;
    @InjectView(R.id.tos_page_content) @Nullable private WebView _pageContent;

    @InjectResource(R.array.legal_privacy_url_list) private String[] _pageUrls;

    private boolean _displayWebView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (_pageType == 0) {
            finish();
        }
        
        trackLPOmniture();

        // Should we show the web view (for EULA & ASCT)?
        _displayWebView = (_pageType == R.string.lp_eula || _pageType == R.string.lp_asct);

        if(_displayWebView){
	        setContentView(R.layout.eula);
        }
        else{
        	setContentView(R.layout.terms_agreements_statements);
        }
    }

    private void trackLPOmniture(){
    	// An id outside the five listed cases records no page view.
    	switch(_pageType){
    		case(R.string.lp_eula): omniture.trackPage(Page.EULA); break;
    		case(R.string.lp_asct): omniture.trackPage(Page.AdditionalSoftwareContentTerms); break;
    		case(R.string.lp_tou): omniture.trackPage(Page.ToU); break;
    		case(R.string.lp_tos): omniture.trackPage(Page.ToS); break;
    		case(R.string.lp_privacy): omniture.trackPage(Page.PrivacyStatement); break;
    	}
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        setPageTitle(_pageType);

        // Ensure we make the page title clickable.
        setPageTitleClickable();

        if (_contentTitle != null) {
        	_contentTitle.setText(getContentTitle());
        }
        
        // Are we displaying the web view?
        if (_displayWebView && _pageContent != null) {
        	_pageContent.setVisibility(View.VISIBLE);

        	// Get the page URL.
        	String pageUrl = getPageUrl();
        	// The URL is loaded only when it is non-null and not blank, so an id with no mapping
        	// leaves the web view empty.
        	if (pageUrl != null && pageUrl.trim().length() > 0) {
        		_pageContent.loadUrl(pageUrl);
        	}

        	// Set the scroll bar style.
        	_pageContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
    }

    /**
     * Indexes the URL array by fixed position, for example the ToS page reads index 3. An id
     * outside the five cases returns null.
     */
    private String getPageUrl(){
    	String pageURL = null;
    	
    	// Retrieve the URL.
        switch (_pageType) {
        	case(R.string.lp_eula): pageURL = _pageUrls[0]; break;
        	case(R.string.lp_asct): pageURL = _pageUrls[1]; break;
        	case(R.string.lp_tou): pageURL = _pageUrls[2]; break;
        	case(R.string.lp_tos): pageURL = _pageUrls[3]; break;
        	case(R.string.lp_privacy): pageURL = _pageUrls[4]; break;
        }

        return pageURL;
    }

    /**
     * For the terms of use, terms of service and privacy pages, the URL follows the title after
     * one space, for example the ToS title, then " ", then _pageUrls[3]. An unknown id gives null.
     */
    private String getContentTitle(){
    	String pageTitle = null;
    	
    	// Retrieve the title.
        switch (_pageType) {
        	case(R.string.lp_eula): pageTitle = getString(R.string.lp_eula_title); break;
        	case(R.string.lp_asct): pageTitle = getString(R.string.lp_asct_title); break;
        	case(R.string.lp_tou): pageTitle = getString(R.string.lp_tou_title) + " " + getPageUrl(); break;
        	case(R.string.lp_tos): pageTitle = getString(R.string.lp_tos_title) + " " + getPageUrl(); break;
        	case(R.string.lp_privacy): pageTitle = getString(R.string.lp_privacy_title) + " " + getPageUrl(); break;
        }

        return pageTitle;
    }
    
}
