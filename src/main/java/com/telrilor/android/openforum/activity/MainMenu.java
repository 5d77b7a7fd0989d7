/*
 * Shows a grid of six dashboard icons and starts a different screen for each tapped cell. The grid
 * position is the only link between the icon array, which ImageAdapter draws, and the position
 * constants, which the click switch reads, so the two must be kept in the same order. Recent and
 * popular both open the article list with a filter extra, and only recent also asks for the list
 * to be refreshed.
 */
package com.telrilor.android.openforum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.analytics.Page;
import com.telrilor.android.openforum.value.ContentFilter;

import roboguice.inject.InjectView;

public class MainMenu extends BaseOpenForumActivity
{

	@InjectView(R.id.MainMenu)
	private GridView mainMenu;	
	
	/**
	 * One icon per grid cell, indexed by position; its length sets the cell count.
	 */
	int iconIDList[]={
			R.drawable.dashboard_recent,
			R.drawable.dashboard_popular,
			R.drawable.dashboard_contributors,
			R.drawable.dashboard_favorites,
			R.drawable.dashboard_feedback_support,
			R.drawable.dashboard_legal_privacy
			
	};
	
	/**
	 * Cell positions matching the order of iconIDList, e.g. the fifth icon, at position 4, opens
	 * feedback and support.
	 */
	public final int RECENT_MENU_ITEM = 0;
	public final int POPULAR_MENU_ITEM = 1;
	public final int CONTRIBUTORS_MENU_ITEM = 2;
	public final int FAVORITES_MENU_ITEM = 3;
	public final int FEEDBACK_SUPPORT_MENU_ITEM = 4;
	public final int LEGAL_PRIVACY_MENU_ITEM = 5;
	
	

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_layout);
		
		omniture.trackPage(Page.Menu);
		
		
		mainMenu.setAdapter(new ImageAdapter(this));
		// When the grid gains focus, it is put into touch focus and the first cell is selected.
		// Losing focus leaves it alone, so focus can move on.
		mainMenu.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mainMenu.requestFocusFromTouch();
					mainMenu.setSelection(0);
				}
			}
		});
		mainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				switch(position)
				{
					case RECENT_MENU_ITEM:
					{
						Intent intent = new Intent(MainMenu.this, ArticlesListActivity.class);
						intent.putExtra("listFilter", ContentFilter.Recent);
						// Only the recent list is asked to refresh when opened; the popular list
						// below is started without this extra.
						intent.putExtra("refreshList", true);
						startActivity(intent);
						break;
					}
					
					case POPULAR_MENU_ITEM:
					{
						Intent intent = new Intent(MainMenu.this, ArticlesListActivity.class);
						intent.putExtra("listFilter", ContentFilter.Popular);
						startActivity(intent);
						break;
					}
					case CONTRIBUTORS_MENU_ITEM:
					{
						Intent intent = new Intent(MainMenu.this, ContributorsListActivity.class);
						startActivity(intent);
						break;
					}
					case FAVORITES_MENU_ITEM:
					{
						Intent intent = new Intent(MainMenu.this, FavoritesActivity.class);
						startActivity(intent);
						break;
					}
					case FEEDBACK_SUPPORT_MENU_ITEM:
					{
						Intent intent = new Intent(MainMenu.this, FeedbacksupportActivity.class);
						startActivity(intent);
						break;
					}
					case LEGAL_PRIVACY_MENU_ITEM:
					{
						Intent intent = new Intent(MainMenu.this, LegalPrivacyActivity.class);
						startActivity(intent);
						break;
					}
					default: break;
				}
			}
		});
	}
	
	/**
	 * Feeds the grid from iconIDList; cells carry no data item, so getItem returns null and the
	 * item id is just the position.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		Context ctx;
		public ImageAdapter(Context c) 
		{
			ctx = c;
		}
		
		@Override
		public int getCount() 
		{
			return iconIDList.length;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int pos, View childView, ViewGroup parentView) 
		{
			View v = null;
			// A recycled childView is reused, and the icon is set for this position either way.
			if(childView == null)
			{
				// Inflated with no parent, so the layout's own root layout parameters are not
				// applied and the grid supplies them when the cell is added.
				v = getLayoutInflater().inflate(R.layout.image_text_icon,null);
			}
			else
				v = childView;
			ImageView iv = (ImageView)v.findViewById(R.id.icon_image);
			iv.setImageResource(iconIDList[pos]);
			return v;
		}
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
	
	
}
