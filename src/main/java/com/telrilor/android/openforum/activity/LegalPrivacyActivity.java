/*
 * Lists legal and privacy pages whose titles come from five string resources, and opens a detail
 * screen for a tapped row with that row's string resource id as the "page-type" extra. Titles are
 * resolved once in onCreate, while the adapter and click listener are set again on each onStart.
 */
package com.telrilor.android.openforum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.adapter.InfoAdapter;
import com.telrilor.android.openforum.analytics.Page;

import roboguice.inject.InjectView;

public class LegalPrivacyActivity extends BaseOpenForumActivity
{
	@InjectView(R.id.lp_menu_list)
	private ListView _lpMenuList;
	
	private String[] _menuItems;
	
	private AdapterView.OnItemClickListener _lpItemClickListener = 
		new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> a, View v, int position, long id)
		{
			// The footer added in onCreate takes the row after the last title, e.g. position 5
			// with five ids, and this check ignores it.
			if(position < _menuItemIds.length)
			{
				Intent intent = new Intent(LegalPrivacyActivity.this,TermsAgreementsStatementsActivity.class);
				intent.putExtra("page-type", _menuItemIds[position]);
				LegalPrivacyActivity.this.startActivity(intent);
			}
			
		}
	};
	
	/**
	 * The order here fixes both the titles shown and the id sent for each row; getLPMenuItems
	 * resolves them in the same order.
	 */
	private int[] _menuItemIds = {R.string.lp_eula,R.string.lp_asct,R.string.lp_tou,R.string.lp_tos,R.string.lp_privacy};
	

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal_privacy_menu);
		
		_menuItems = getLPMenuItems();
        
		if(_lpMenuList != null)
		{
			View fv = getFooterView(false);
			if (fv!= null)
				_lpMenuList.addFooterView(fv);
		}
		
		omniture.trackPage(Page.LegalPrivacy);
	}
    
	@Override
	public void onBackPressed()
	{ 
		super.onBackPressed();
		finish();
	}
    
	@Override
	protected void onStart()
	{
		super.onStart();
		
		setPageTitle(R.string.title_legal_privacy);
		
		_lpMenuList.setAdapter(new InfoAdapter(this,_menuItems));
		
		_lpMenuList.setOnItemClickListener(_lpItemClickListener);
	}

	private String[] getLPMenuItems()
	{
		String[] mList = new String[_menuItemIds.length];
		
		for(int i=0;i<_menuItemIds.length;i++)
		{
			mList[i] = getString(_menuItemIds[i]);
		}
		
		return mList;
	}
	
}
