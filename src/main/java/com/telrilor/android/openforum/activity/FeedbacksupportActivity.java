/*
 * Shows a feedback-and-support menu list and turns a tapped row into an action: two rows open
 * other screens, one builds a mail URI from injected string resources and opens it with a view
 * intent, and one lists every app that accepts plain-text sends in an icon menu dialog. The share
 * flow depends on shared state: shareArticle fills resInfoList and iconContextMenu, showDialog
 * makes the platform call onCreateDialog, which builds the dialog from that menu, and a tap in it
 * passes the row index back into shareArticleLink, which indexes the same resInfoList. Page views
 * are reported to the analytics tracker on open and for the mail and share rows.
 */
package com.telrilor.android.openforum.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrilor.android.openforum.IconContextMenu;
import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.adapter.InfoAdapter;
import com.telrilor.android.openforum.analytics.Page;

import java.util.List;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class FeedbacksupportActivity extends BaseOpenForumActivity
{
	@InjectView(R.id.feedback_support_menu_list)
	private ListView feedbackSupportMenuListView;
	
	@InjectResource(R.string.feedback_mail)
	private String feedbackMail;
	
	@InjectResource(R.string.feedback_subject)
	private String feedbackMailSubject;
	
	@InjectResource(R.string.feedback_body)
	private String feedbackMailBody;
	
	@InjectResource(R.string.feedback_privacy)
	private String feedbackMailBodyPrivacy;
	
	@InjectResource(R.string.uri_mailto)
	private String feedbackMailTo;
	
	/**
	 * Row positions in the order the list adapter shows the menu items; they must match the order
	 * of the feedback_support_menu_items array resource.
	 */
	private final int ABOUT_POS = 0;
	private final int SUPPORT_POS = 1;
	private final int FEEDBACK_POS = 2;
	private final int SHAREAPP_POS = 3;
	
	/**
	 * Apps found for a plain-text send, filled by shareArticle and read by index in
	 * shareArticleLink; null until the share row is first tapped.
	 */
	private List<ResolveInfo> resInfoList = null;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_support);
		
		omniture.trackPage(Page.FeedBackSupport);
		
		// The footer is added before setAdapter, and its row sits after the last menu item, so a
		// tap on it reaches the default branch and does nothing.
		feedbackSupportMenuListView.addFooterView(getFooterView(true));
		feedbackSupportMenuListView.setAdapter(new InfoAdapter(this, R.array.feedback_support_menu_items));
		
		feedbackSupportMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				switch(position)
				{
					case ABOUT_POS:
					{
						Intent about = new Intent(FeedbacksupportActivity.this, FeedBackSupportAboutActivity.class);
						startActivity(about);
						break;
					}
										
					case SUPPORT_POS:
					{
						Intent support = new Intent(FeedbacksupportActivity.this, SupportActivity.class);
						startActivity(support);
						break;
					}
					
					case FEEDBACK_POS:
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The template from the mailto resource gets three values in order: the
						// address, the subject, and a body made of the feedback text, a blank
						// line, the privacy text, a space and the privacy URL.
						String query = String.format(feedbackMailTo,feedbackMail,feedbackMailSubject,feedbackMailBody+"\n\n"+feedbackMailBodyPrivacy+" "+getString(R.string.feedback_privacy_url));
						Uri uri = Uri.parse(query);
						intent.setData(uri);
						startActivity(intent);
						omniture.trackPage(Page.Feedback);
						break;
					}
					
					case SHAREAPP_POS:
					{
						omniture.trackPage(Page.ShareApp);
						shareArticle();
						break;
					}
					
					default:
						break;
				}
			}
		});
	}	

	@Override
	protected void onStart()
	{
		super.onStart();
		
		setPageTitle(R.string.title_feedback_support);
	}
	/**
	 * Dialog id shared by showDialog and onCreateDialog so the platform's managed-dialog callback
	 * can tell this dialog apart from others.
	 */
	private final int CONTEXT_MENU_ID = 2;
	private IconContextMenu iconContextMenu = null;
	private void shareArticle()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		intent.setType("text/plain");
		
		// Each match's position in this list becomes its item id in the menu below, e.g. the third
		// app found gets id 2, which comes back as menuId and is used to index this same list.
		resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);

		Resources res = this.getResources();
		
		PackageManager pm = this.getPackageManager();
		
		iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
		
		for (int i = 0; i < resInfoList.size(); i++)
		{
			iconContextMenu.addItem(res, resInfoList.get(i).loadLabel(pm).toString(), resInfoList.get(i).activityInfo.applicationInfo.loadIcon(pm), i);
		}

		showDialog(CONTEXT_MENU_ID);

		iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener()
		{
			public void onClick(int menuId)
			{
				shareArticleLink(menuId);
			}
		});		

	}
	/**
	 * Sends the share text straight to the app at index id of resInfoList by naming its package
	 * and activity, so no system chooser appears. The app's label picks the extras, where the
	 * share text is the share subject followed by the share content: one label match sets subject
	 * and text to it, a label containing "mail" gets a separate intent, another match gives the
	 * share text as subject but only the content as text, another gives only a subject, and
	 * anything else gets subject and text.
	 */
	private void shareArticleLink(int id)
	{
		PackageManager pm = this.getPackageManager();
		Resources res = this.getResources();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setClassName(resInfoList.get(id).activityInfo.applicationInfo.packageName, resInfoList.get(id).activityInfo.name);
		intent.setType("text/plain");
		
		if (resInfoList.get(id).loadLabel(pm).toString().equalsIgnoreCase("twitter"))
		{
			intent.putExtra(Intent.EXTRA_SUBJECT,res.getString(R.string.shareapp_subject) + 
					res.getString(R.string.shareapp_content));
			intent.putExtra(Intent.EXTRA_TEXT,res.getString(R.string.shareapp_subject) + 
					res.getString(R.string.shareapp_content));			
			startActivity(intent);
		}
		else if (resInfoList.get(id).loadLabel(pm).toString().contains("mail"))
		{
			// The label check above is case-sensitive: a label "Email" takes this branch, a label
			// "Mail" does not. This intent sets no MIME type, unlike the others.
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setClassName(resInfoList.get(id).activityInfo.applicationInfo.packageName, resInfoList.get(id).activityInfo.name);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,res.getString(R.string.shareapp_subject) + 
					res.getString(R.string.shareapp_content));
			emailIntent.putExtra(Intent.EXTRA_TEXT,res.getString(R.string.shareapp_subject) + 
					res.getString(R.string.shareapp_content));
			startActivity(emailIntent);
		}
		else if(resInfoList.get(id).loadLabel(pm).toString().contains("facebook")||resInfoList.get(id).loadLabel(pm).toString().contains("Facebook"))
		{			
			intent.putExtra(Intent.EXTRA_SUBJECT,res.getString(R.string.shareapp_subject) + 
					res.getString(R.string.shareapp_content));
			intent.putExtra(Intent.EXTRA_TEXT,res.getString(R.string.shareapp_content));			
			startActivity(intent);
		
		}else if((resInfoList.get(id).loadLabel(pm).toString().contains("linkedin")||resInfoList.get(id).loadLabel(pm).toString().contains("LinkedIn"))||
				resInfoList.get(id).loadLabel(pm).toString().equalsIgnoreCase("linkedin")||resInfoList.get(id).loadLabel(pm).toString().contains("Droidin"))
		{			
			intent.putExtra(Intent.EXTRA_SUBJECT,res.getString(R.string.shareapp_subject) + 
					res.getString(R.string.shareapp_content));
			startActivity(intent);
		}	
		else
		{			
			intent.putExtra(Intent.EXTRA_SUBJECT,res.getString(R.string.shareapp_subject) + 
					res.getString(R.string.shareapp_content));
			intent.putExtra(Intent.EXTRA_TEXT,res.getString(R.string.shareapp_subject) + 
					res.getString(R.string.shareapp_content));			
			startActivity(intent);
		}

	
	}
	/**
	 * Called by the platform for showDialog ids; only CONTEXT_MENU_ID with a built menu gets the
	 * icon menu, titled with the chooser-title string, and every other case goes to the default
	 * handling.
	 */
	protected Dialog onCreateDialog(int id)
	{
		if(id != CONTEXT_MENU_ID || iconContextMenu == null)
			return super.onCreateDialog(id);

		return iconContextMenu.createMenu(getString(R.string.shareapp_chooser_title));
	}

}
