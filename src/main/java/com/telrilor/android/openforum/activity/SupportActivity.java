/*
 * Shows the support FAQ as a list. onCreate inflates the layout, wraps the list with a title
 * header and two footers, and records the page view. onStart then attaches an adapter built from
 * two parallel string arrays of questions and answers. The header and footers are added in
 * onCreate, so they are in place before any adapter is set in onStart.
 */
package com.telrilor.android.openforum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.adapter.SupportAdapter;
import com.telrilor.android.openforum.analytics.Page;

import roboguice.inject.InjectView;

/**
 * Generic User Interface implementation for the "Support FAQ" page.
 */
public class SupportActivity extends BaseOpenForumActivity {
    @InjectView(R.id.fs_support_list) private ListView _supportList;

    private View _androidFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.support);

        if (_supportList != null) {
	        // Set up the title header.
	        View headerView = getLayoutInflater().inflate(R.layout.support_title, null, false);
	        _supportList.addHeaderView(headerView);
	        // The trademark footer is added before the footer from getFooterView, so it sits above
	        // it in the list.
	        _supportList.addFooterView(getAndroidTrademarkFooterView());
	        
	        // Set up the footer.
	        _supportList.addFooterView(getFooterView(true));
        }
        
        omniture.trackPage(Page.Support);
    }

    @Override
    protected void onStart() {
        super.onStart();

        setPageTitle(R.string.fs_support);


        // Set up the list array adapter.
        _supportList.setAdapter(new SupportAdapter(
                this,
                getResources().getStringArray(R.array.fs_support_q_list),
                getResources().getStringArray(R.array.fs_support_a_list)
        ));
    }

    /**
     * The footer view is inflated on the first call and cached, so repeated calls return the same
     * view instance.
     */
    protected View getAndroidTrademarkFooterView(){
		if(_androidFooterView == null){		
			_androidFooterView = getLayoutInflater().inflate(R.layout.footer_android_trademark, null, false);
		}
		
		return _androidFooterView;
    }
}
