/*
 * Shows a paged list of Popular or Recent articles, chosen by the listFilter extra, under a
 * scrollable row of category tabs. Each load goes through loadArticles, which opens a progress
 * dialog and asks ContentManager for a page with this activity as listener. Results arrive in
 * onContentRetrieved, which merges the page into the shared _articles list that the ContentAdapter
 * and each ArticleClickListener read. The flags _categoryChange and _refresh are set before a load
 * and reset after its result, and they decide whether the page replaces the list or is appended to
 * it. The first load starts in onPostCreate, after onCreate and onStart have built the footers,
 * adapter and click handlers.
 */
package com.telrilor.android.openforum.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.adapter.ContentAdapter;
import com.telrilor.android.openforum.analytics.Page;
import com.telrilor.android.openforum.dao.ContentManager;
import com.telrilor.android.openforum.dao.content.ContentResult;
import com.telrilor.android.openforum.dao.content.ContentResultListener;
import com.telrilor.android.openforum.dao.image.ImageDownloader;
import com.telrilor.android.openforum.listeners.ArticleClickListener;
import com.telrilor.android.openforum.value.ContentCategory;
import com.telrilor.android.openforum.value.ContentFilter;
import com.telrilor.android.openforum.value.ContentItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class ArticlesListActivity extends BaseOpenForumActivity implements ContentResultListener {

	@Inject 
	private ContentManager contentManager;
	
	@Inject
	private ImageDownloader imageDownloader;
	
	/**
	 * Backing list shared with the ContentAdapter and the item click listeners. It is cleared and
	 * refilled in place, never replaced, so those holders keep seeing the current articles.
	 */
	private List<ContentItem> _articles = new ArrayList<ContentItem>();

	@InjectExtra("listFilter")
	private ContentFilter _contentFilter;

	/**
	 * Optional extra. When true, the first load starts from offset 0 and passes the refresh flag
	 * to ContentManager. It is reset to false after every result.
	 */
	@InjectExtra(optional = true, value = "refreshList")
	private boolean _refresh;
	/**
	 * Set only by the refresh icon, so the refreshed-time toast follows a user tap and not a
	 * refresh requested by the extra; it is cleared only once that toast is shown.
	 */
	private boolean _confirmRefresh = false;

	@InjectResource(R.string.load_message_popular)
	private String _loadingPopularMsg;

	@InjectResource(R.string.load_message_recent)
	private String _loadingRecentMsg;

	@InjectResource(R.string.load_message_default)
	private String _loadingMsg;

	// keep track of what category the user currently has selected
	private boolean _categoryChange = false;
	/**
	 * _categorySelected is the tab whose articles are on screen. _categoryClicked is the tab being
	 * requested, and it is copied into _categorySelected only after a load succeeds.
	 */
	private ContentCategory _categorySelected = ContentCategory.ALL;
	private ContentCategory _categoryClicked = ContentCategory.ALL;
	@InjectView(R.id.topic_tab_arrow_left)
	private ImageView _arrowLeft;
	@InjectView(R.id.topic_tab_arrow_right)
	private ImageView _arrowRight;
	@InjectView(R.id.topic_tab)
	private HorizontalScrollView _topicTab;
	@InjectView(R.id.topic_container)
	private View _topicContainer;

	@InjectView(R.id.category_all)
	private TextView _categoryAll;
	@InjectView(R.id.category_world)
	private TextView _categoryWorld;
	@InjectView(R.id.category_money)
	private TextView _categoryMoney;
	@InjectView(R.id.category_technology)
	private TextView _categoryTechnology;
	@InjectView(R.id.category_marketing)
	private TextView _categoryMarketing;
	@InjectView(R.id.category_innovation)
	private TextView _categoryInnovation;
	@InjectView(R.id.category_managing)
	private TextView _categoryManaging;
	@InjectView(R.id.category_lifestyle)
	private TextView _categoryLifeStyle;

	private View.OnClickListener categoryClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			_clickedView = (TextView) v;
			_categoryClicked = getCategoryClicked();
			
			// Tapping the tab whose articles are on screen does nothing: no tracking and no reload.
			// With no articles on screen, as after a failed load, any tab reloads.
			if (!_categorySelected.label().equals(_categoryClicked.label()) || _articles.isEmpty()) {
				_clickedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.recent_navigation_clicked));
				_categoryChange = true;
				// Omniture tracking for content category
				if(ContentFilter.Popular == _contentFilter) {
					omniture.trackPage(Page.Popular, _categoryClicked.label());
				}
				else{
					omniture.trackPage(Page.Recent, _categoryClicked.label());
				}
				// The item listener is rebuilt with the requested category, so article taps made
				// during and after the reload use that category.
				getContentListView().setOnItemClickListener(
						new ArticleClickListener<ArticlesListActivity>(
								ArticlesListActivity.this,
								contentManager,  
								_articles,
								_contentFilter, _categoryClicked));

				loadArticles();
			}
		}
	};

	private ListView _contentList;	

	private LinearLayout _loadMoreView;

	private Button _loadMoreButton;

	protected ContentItem _article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recent_articles);
		if(ContentFilter.Popular == _contentFilter)
			omniture.trackPage(Page.Popular_All);
		else
			omniture.trackPage(Page.Recent_All);

		_categoryAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.recent_navigation_selected));

		// Footers are added here, before onStart sets the adapter, so the ListView wraps the
		// adapter in a HeaderViewListAdapter; onContentRetrieved unwraps it through that type.
		getContentListView().addFooterView(getLoadMoreView());	
		getContentListView().addFooterView(getFooterView(true));	
	
		// The legal footer stays hidden until a result puts articles into the list.
		hideFooter();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		if (ContentFilter.Popular == _contentFilter) {
			setPageTitle(R.string.title_popular);
		} else {
			setPageTitle(R.string.title_recent);
		}

		// Before the first layout both widths are 0. A scroll of 0 then hides the left arrow, and
		// 0 >= 0 hides the right one. The layout listener corrects both once sizes are known.
		updateCategoryScroll();
		// Removed first, so a restart does not add the listener a second time.
		_topicTab.getViewTreeObserver().removeGlobalOnLayoutListener(_layoutListener);
		_topicTab.getViewTreeObserver().addOnGlobalLayoutListener(_layoutListener);

		// A new adapter on each start wraps the same _articles list, so articles already loaded
		// survive a stop and restart.
		getContentListView().setAdapter(new ContentAdapter(this,_articles,imageDownloader));
		getContentListView().setOnItemClickListener(
				new ArticleClickListener<ArticlesListActivity>(
						this, contentManager, _articles,
						_contentFilter,_categorySelected));
		
		// Restores the position stored through setSelectedArticleIndex; it is 0 unless a caller
		// has set it.
		getContentListView().setSelection(_selected_article_index);

		// set click handlers
		getRefreshIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_refresh = true;
				_confirmRefresh = true;
				loadArticles();
			}
		});
		
		getLoadMoreButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither flag is set, so the offset is the current list size and the next page is
				// appended.
				loadArticles();
			}
		});

		_categoryAll.setOnClickListener(categoryClickListener);
		_categoryWorld.setOnClickListener(categoryClickListener);
		_categoryMoney.setOnClickListener(categoryClickListener);
		_categoryTechnology.setOnClickListener(categoryClickListener);
		_categoryMarketing.setOnClickListener(categoryClickListener);
		_categoryInnovation.setOnClickListener(categoryClickListener);
		_categoryManaging.setOnClickListener(categoryClickListener);
		_categoryLifeStyle.setOnClickListener(categoryClickListener);
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Runs after onStart, so the adapter and listeners exist when the first result arrives.
		// With no category change, the offset is 0 because the list is still empty.
		loadArticles();
	}

	/**
	 * Called by ContentManager with the page requested by loadArticles. Success commits the
	 * requested tab and updates the list and bars. The flags are reset in every case, so the next
	 * load appends unless a tab or refresh sets them again.
	 */
	public void onContentRetrieved(ContentResult contentResult) {
		dismissProgressDialog();

		if (validateContentResult(contentResult)) {
			if (_categoryChange || _refresh) {
				// A new category or a refresh replaces the list instead of appending to it.
				_articles.clear();

				// informational: let user know what we got back
				if (_refresh && _confirmRefresh && !contentResult.fromCache()) {
					Toast.makeText(this, getString(R.string.msg_content_refreshed) + now(), Toast.LENGTH_LONG).show();
					_confirmRefresh = false;
				}
			}

			_articles.addAll(contentResult.getContentItems());

			// refresh the view and update the UI
			((ContentAdapter) ((HeaderViewListAdapter) getContentListView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			// The requested tab becomes the shown one only here, on success. After a failure
			// _categorySelected keeps the old tab.
			_categorySelected = _categoryClicked;

            // Make the load more bar visible if the content returned
            if (!contentResult.getContentItems().isEmpty()) {
                getLoadMoreView().setVisibility(View.VISIBLE);
            }

            // Make the load more bar invisible if the size is less than 10
            if (contentResult.getContentItems().size() < ContentManager.PAGE_SIZE) {
                // Together with the step above, a page of at least PAGE_SIZE items shows the
                // load-more bar, while any shorter page, including an empty one, hides it because
                // no more remain.
                getLoadMoreView().setVisibility(View.GONE);
            }
            
            // Jumps to the top for a new category, a refresh, or when the list holds exactly one
            // page, as after the first load. An appended later page keeps the scroll position.
            if ((_categoryChange || _refresh || _articles.size() == ContentManager.PAGE_SIZE) && !_articles.isEmpty()) {
            	getContentListView().setSelection(0);
            }
		}
		else {
			// list may be empty on initial load
			// remove all items if there is no content for a new category
			if (_categoryChange) {
				// A failed category switch empties the list, so the old category's articles are
				// not left under the new tab. A failed load-more or refresh keeps what is shown.
				_articles.clear();
				getLoadMoreView().setVisibility(View.GONE);
				((ContentAdapter) ((HeaderViewListAdapter) getContentListView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();				
			}
		}

		// reset local flags
		_refresh = false;
		_categoryChange = false;
		// Highlights and centers the tapped tab.
		setCategorySelection();
        if (!_articles.isEmpty()) {
            showFooter();
        } else {
        	hideFooter();
        }
	}

	protected void loadArticles() {
		showProgressDialog(getDialogMessage());

		if (ContentFilter.Popular == _contentFilter) {
			// The offset is 0 for a new category or a refresh and otherwise the number already
			// loaded. For example, with 20 shown, load more starts at 20 and a refresh at 0.
			contentManager.getPopularContent(this, _categoryClicked, _categoryChange || _refresh ? 0 : _articles.size(), _refresh);
		}
		else {
			contentManager.getRecentContent(this, _categoryClicked, _categoryChange || _refresh ? 0 : _articles.size(), _refresh);
		}
	}

	private ListView getContentListView() {
		if (_contentList == null) {
			_contentList = (ListView) findViewById(R.id.content_list);			
		}

		return _contentList;
	}
	
	private View getLoadMoreView() {
		if (_loadMoreView == null) {
			_loadMoreView = (LinearLayout) getLayoutInflater().inflate(R.layout.load_more, null, false);
		}

		return _loadMoreView;
	}
	
	private Button getLoadMoreButton() {
		if (_loadMoreButton == null) {
			_loadMoreButton = (Button) getLoadMoreView().findViewById(R.id.load_more_button);
		}

		return _loadMoreButton;
	}

	private String getDialogMessage() {
		return ContentFilter.Popular == _contentFilter ? _loadingPopularMsg :
			ContentFilter.Recent == _contentFilter ? _loadingRecentMsg : _loadingMsg;
	}

	// based on current view, look up ContentCategory
	private ContentCategory getCategoryClicked() {
		// Matches the tapped tab's text to a category label, ignoring case. It returns null when
		// no label matches.
		List<ContentCategory> cats = getCategories();
		ContentCategory cc;
		for (int i = 0; i < cats.size(); i++) {
			cc = cats.get(i);
			if (cc.label().equalsIgnoreCase((String) _clickedView.getText())) {
				return cc;
			}
		}

		return null;
	}

	// keep track of which category tab was selected
	private TextView _clickedView = _categoryAll;
	private void setCategorySelection() {
		
		if (_clickedView != null) {
			// The two lists are paired by index, so getCategories and getCategoryViews must keep
			// the categories in the same order.
			List<ContentCategory> cats = getCategories();
			List<TextView> catvs = getCategoryViews();
			ContentCategory cc;
			TextView category;
			for (int i = 0; i < cats.size(); i++) {
				cc = cats.get(i);
				category = catvs.get(i);
	
				// set background image for the category selected
				if (cc.label().equalsIgnoreCase((String) _clickedView.getText())) {
					category.setBackgroundDrawable(getResources().getDrawable(R.drawable.recent_navigation_selected));
					int categoryLeft = category.getLeft();
					int tabWidth = _topicTab.getWidth();
					int categoryWidth = category.getWidth();
					// Centers the tab in the strip. With left 300, strip width 480 and tab width
					// 100, the scroll is 300 - 190 = 110.
					int position = categoryLeft - (tabWidth-categoryWidth)/2;
					_topicTab.scrollTo(position, 0);
				}
				else {	
					category.setBackgroundDrawable(null);
				}
			}
		}
	}

	/**
	 * Filled on first use; later calls return the same list.
	 */
	private List<ContentCategory> categories = new ArrayList<ContentCategory>();
	private List<ContentCategory> getCategories() {
		if (categories.isEmpty()) {
			categories.add(ContentCategory.ALL);
			categories.add(ContentCategory.WORLD);
			categories.add(ContentCategory.MONEY);
			categories.add(ContentCategory.TECHNOLOGY);
			categories.add(ContentCategory.MARKETING);
			categories.add(ContentCategory.INNOVATION);
			categories.add(ContentCategory.MANAGING);
			categories.add(ContentCategory.LIFESTYLE);
		}

		return categories;
	}

	private List<TextView> categoryViews = new ArrayList<TextView>();
	private List<TextView> getCategoryViews() {		
		if (categoryViews.isEmpty()) {
			categoryViews.add(_categoryAll);
			categoryViews.add(_categoryWorld);
			categoryViews.add(_categoryMoney);
			categoryViews.add(_categoryTechnology);
			categoryViews.add(_categoryMarketing);
			categoryViews.add(_categoryInnovation);
			categoryViews.add(_categoryManaging);
			categoryViews.add(_categoryLifeStyle);
		}

		return categoryViews;
	}

	/**
	 * Shows an arrow only where more tabs lie off screen. The right edge is reached when the
	 * scroll equals container width minus strip width; with 800 and 480, the right arrow hides
	 * from 320 on.
	 */
	private void updateCategoryScroll(){		
		int scrolled = _topicTab.getScrollX();

		int tabWidth = _topicTab.getWidth();
		int containerWidth = _topicContainer.getWidth();

		if(scrolled == 0 ){
			_arrowLeft.setVisibility(View.GONE);
		}else{
			_arrowLeft.setVisibility(View.VISIBLE);			
		}

		if (scrolled >= containerWidth-tabWidth) {
			_arrowRight.setVisibility(View.GONE);
		}else{
			_arrowRight.setVisibility(View.VISIBLE);			
		}  
	}

	/**
	 * Registered by the layout listener; refreshes the arrows while the strip scrolls.
	 */
	private ViewTreeObserver.OnScrollChangedListener _categoryScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
		public void onScrollChanged(){
			updateCategoryScroll();
		}		
	};

	// need a global layout listener to set initial state of scroll arrows
	private ViewTreeObserver.OnGlobalLayoutListener _layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout(){
			updateCategoryScroll();
			// Every layout pass runs this, so the scroll listener is removed before it is added.
			_topicTab.getViewTreeObserver().removeOnScrollChangedListener(_categoryScrollListener);
			_topicTab.getViewTreeObserver().addOnScrollChangedListener(_categoryScrollListener);	
		}
	};
	
	
}
