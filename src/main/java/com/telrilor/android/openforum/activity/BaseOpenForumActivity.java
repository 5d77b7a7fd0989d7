/*
 * Base activity for the app's screens. It initializes page tracking, wires the shared header links
 * and offers helpers that subclasses call for progress dialogs, page titles, footers, result
 * checks and time stamps. Header and footer views are looked up lazily and cached once found.
 * onStart attaches listeners only to the header views present in the layout, so a subclass sets
 * its content view in onCreate for them to be found.
 */
package com.telrilor.android.openforum.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrilor.android.openforum.OpenForumInfo;
import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.analytics.Omniture;
import com.telrilor.android.openforum.dao.content.ContentResult;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import roboguice.activity.RoboActivity;

public class BaseOpenForumActivity extends RoboActivity {

	public static final String TAG = "BaseOpenForumActivity";

	@Inject
	protected Omniture omniture;
	@Inject
	private OpenForumInfo ofInfo;
	
	private View _footerView;
	private View _legalPrivacyLink;
	private TextView _subTitleView;
	private ImageView _subTitleIcon;
    
	private ImageView globalHeaderMenu;
	/**
	 * Holds only the most recently shown dialog, so dismissProgressDialog closes that one alone.
	 */
	private ProgressDialog retreivingDialog = null;
	private ImageView _refreshIcon;

	protected int _selected_article_index = 0;
	private static final String DATE_FORMAT_NOW = "MM/dd/yyyy hh:mm a";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// RoboActivity injects fields in super.onCreate, so omniture and ofInfo can only be used
		// after that call.
		omniture.init(ofInfo);
	}

	@Override
	protected void onStart() {		
		super.onStart();
		
		// Click on Legal and Privacy link
        if(getLegalPrivacyLink() != null) {
        	// The link is optional; a layout without a legal_privacy_icon view gets no listener.
        	getLegalPrivacyLink().setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Intent intent = new Intent(BaseOpenForumActivity.this, LegalPrivacyActivity.class);
        			startActivity(intent);
        		}
		});
        
        }
                
        
        
        // Click on Open Forum menu
        if (getGlobalHeaderMenu() != null) {
        	getGlobalHeaderMenu().setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			
        			//If MainMenu.activity is not present in the stack then create new instance
        			Intent intent = new Intent(BaseOpenForumActivity.this, MainMenu.class);
        			// CLEAR_TOP returns to an existing MainMenu by finishing the activities above
        			// it, instead of stacking a second copy.
        			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        			
        			startActivity(intent);
        		}
	        });	        
        }
        
        

	}

	@Override
	public boolean onSearchRequested() {
		// Starts the app's SearchActivity in place of the default search UI.
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
		
		return false;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Window window = getWindow();
		
		// Requests a 32-bit RGBA window format.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	protected void showProgressDialog(String message) {
		// Indeterminate and cancelable with Back. Cancelling only closes the dialog and does not
		// finish the activity.
		retreivingDialog = ProgressDialog.show(this, "", message, true);
		retreivingDialog.setCancelable(true);
	}
	
	protected void showProgressDialogModal(String message) {
		// Same dialog, but cancelling it also finishes the activity.
		retreivingDialog = ProgressDialog.show(this, "", message, true, true,
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dismissProgressDialog();
            			finish();
                    }
                });
	}
	
	protected void dismissProgressDialog() {
		if (retreivingDialog!=null){
			retreivingDialog.dismiss();
		}
	}

	protected View getFooterView(boolean showIcon) {		
		if (_footerView == null) {
			// Inflated once and reused, so every caller gets the same footer view.
			_footerView = getLayoutInflater().inflate(R.layout.footer_legal_privacy, null, false);			
		}

		// hide the legal/privacy icon unless the full footer is requested
		if (_footerView != null && !showIcon) {
			// Nothing here makes the icon visible again, so a later call with true still returns
			// it hidden.
			_footerView.findViewById(R.id.legal_privacy_icon).setVisibility(View.GONE);
		}

		return _footerView;
	}
	
	protected void showFooter() {
		// Does nothing until getFooterView has created the footer; hideFooter behaves the same
		// way.
		if (_footerView != null) {
			_footerView.setVisibility(View.VISIBLE);
		}
	}
	
	protected void hideFooter() {
		if (_footerView != null) {
			_footerView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	

	public void onBackPressed() {
		super.onBackPressed();
	}

    protected void setPageTitleClickable() {
	    getSubTitleIconView().setClickable(true);
	    getSubTitleIconView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    }
	
	/**
	 * Sets the subtitle text, then chooses the icon, refresh button and text size from the
	 * resource id. An id outside the switch keeps the current icon and hides the refresh button.
	 */
	protected void setPageTitle(int stringResourceId) {
		if (getSubTitleView() != null) {
			getSubTitleView().setText(getString(stringResourceId));
		} 
		if (getSubTitleIconView()!= null) {
			int icon = 0;
			float textSize = 0;
			boolean refreshBtn = false;
			switch(stringResourceId) {
				case R.string.title_recent:
					icon = R.drawable.ic_titlebar_recent;
					// Only the Recent and Popular titles show the refresh button.
					refreshBtn = true;
					break;
				case R.string.title_popular:
					icon = R.drawable.ic_titlebar_popular;
					refreshBtn = true;
					break;
				case R.string.title_favorites:
					icon = R.drawable.ic_titlebar_favorites;
					break;
				case R.string.title_feedback_support:
				case R.string.fs_about:
				case R.string.fs_support:
					icon = R.drawable.ic_titlebar_feedbacksupport;
					break;
				case R.string.title_legal_privacy:
					icon = R.drawable.ic_titlebar_legalprivacy;
					break;
				case R.string.lp_asct:
					icon = R.drawable.ic_titlebar_legalprivacy;
					// Sizes are in dip. The longer legal title gets 14, the other legal pages 18,
					// and 0 keeps the layout's size.
					textSize = 14;
					break;
				case R.string.lp_eula:
				case R.string.lp_tou:
				case R.string.lp_tos:
				case R.string.lp_privacy:
					icon = R.drawable.ic_titlebar_legalprivacy;
					textSize = 18;
					break;
				case R.string.title_contributors:
					icon = R.drawable.ic_titlebar_contributors;
					break;
			}
			
			if (icon != 0) {
				getSubTitleIconView().setBackgroundDrawable(getResources().getDrawable(icon));
				
			}
			
			if(refreshBtn) {
				getRefreshIcon().setVisibility(View.VISIBLE);
			}
			else {
				getRefreshIcon().setVisibility(View.GONE);
			}
			
			if(textSize>0) {
				getSubTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			}
		}
	}
	
	/**
	 * The refresh icon is only ever shown here; a false flag leaves its current visibility as it
	 * is.
	 */
	protected void setPageTitle(String title, int drawable, boolean requreRefreshIcon) {
		if (getSubTitleView() != null) {
			getSubTitleView().setText(title);
		} 
		if (getSubTitleIconView()!= null) {
			getSubTitleIconView().setBackgroundDrawable(getResources().getDrawable(drawable));
		}
		
		//Optional refresh icon button
		if(requreRefreshIcon) {
			getRefreshIcon().setVisibility(View.VISIBLE);
		}
	}
	
	private ImageView getGlobalHeaderMenu() {
		if(globalHeaderMenu == null) {
			globalHeaderMenu = (ImageView) findViewById(R.id.global_header_id);
		}
		return globalHeaderMenu;
	}
	
	protected View getLegalPrivacyLink() {
		if (_legalPrivacyLink == null) {
			_legalPrivacyLink = findViewById(R.id.legal_privacy_icon);
		}

		return _legalPrivacyLink;
	}
	
	protected TextView getSubTitleView() {
		if (_subTitleView == null) {			
			_subTitleView = (TextView) findViewById(R.id.header_subTitle);
		}
		
		return _subTitleView;
	}
	
	protected ImageView getSubTitleIconView() {
		if (_subTitleIcon == null) {	
			_subTitleIcon = (ImageView) findViewById(R.id.header_subTitle_icon);
		}
		
		return _subTitleIcon;
	}

	public ImageView getRefreshIcon() {
		if (_refreshIcon == null) {	
			_refreshIcon = (ImageView) findViewById(R.id.content_refresh_icon);
		}

		return _refreshIcon;
	}
	
	/**
	 * An error makes the result invalid even if it carries content. Without an error, a result is
	 * valid if it has at least one content item or one contributor, so 0 items with 3 contributors
	 * passes. Each failure shows a short toast.
	 */
	protected boolean validateContentResult(ContentResult contentResult) {
		boolean valid = true;

		if (contentResult.getError() != null) {
			valid = false;
			Toast.makeText(this, getString(R.string.error_msg_loading_content), Toast.LENGTH_SHORT).show();
		}
		else if ((contentResult.getContentItems() == null || contentResult.getContentItems().size() == 0) && ((contentResult.getContributors() == null || contentResult.getContributors().size() == 0))) {
			valid = false;
			Toast.makeText(this, getString(R.string.error_msg_no_content), Toast.LENGTH_SHORT).show();
		}

		return valid;
	}
	
	protected String now() {

        Calendar cal = Calendar.getInstance();
        // Formats on a 12-hour clock with an AM/PM marker, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        
        return sdf.format(cal.getTime());

    }
	
	/**
	 * Holds the index of the selected article in the list view.
	 * The list position is restored from this value in onStart.
	 * 
	 * @param idx 	index to set
	 */
	public void setSelectedArticleIndex(int idx) {
		_selected_article_index = idx;
	}
	
	/**
	 * Resets the selected article index.
	 */
	protected void clearSelectedArticleIndex() {
		_selected_article_index = 0;
	}
}
