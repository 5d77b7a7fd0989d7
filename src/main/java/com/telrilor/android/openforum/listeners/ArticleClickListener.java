/*
 * Opens the tapped list row's article in ArticleActivity. The listener keeps the list's articles
 * and the filter, category or contributor that produced them. On a click it records the position
 * on the activity, and if the item has no description it asks the ContentManager for the cached
 * full article at that position under the same keys. The article and each non-null key are then
 * put into the Intent extras.
 */
package com.telrilor.android.openforum.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.activity.ArticleActivity;
import com.telrilor.android.openforum.activity.BaseOpenForumActivity;
import com.telrilor.android.openforum.dao.ContentManager;
import com.telrilor.android.openforum.value.ContentCategory;
import com.telrilor.android.openforum.value.ContentFilter;
import com.telrilor.android.openforum.value.ContentItem;

import java.util.List;

public class ArticleClickListener<T extends BaseOpenForumActivity> implements OnItemClickListener {
	private T baseActivity;
	private List<ContentItem> articles;
	private ContentFilter filter;
	private ContentCategory category;
	private String contributorID;
	private ContentManager contentManager;
	
	//used for Article List
	public ArticleClickListener(T activity, 
			List<ContentItem> articles, 
			ContentFilter filter, 
			ContentCategory category
			) {
		// With no ContentManager, an item lacking a description is sent as it is, because the
		// cache lookup is skipped.
		this(activity, null, articles, filter, category);
	}
	
	public ArticleClickListener(T activity, 
			ContentManager contentManager,
			List<ContentItem> articles, 
			ContentFilter filter, 
			ContentCategory category
			) {
		this.baseActivity = activity;
		this.contentManager = contentManager;
		this.articles = articles;
		this.filter = filter;
		this.category = category;
		// Category and filter lists carry no contributor, so no "articleCtrbID" extra is added for
		// them.
		this.contributorID = null;
	}
	
	
	//used for Contributor's Article List
	public ArticleClickListener(T activity, ContentManager contentManager, List<ContentItem> articles, String contributorID) {
		this.baseActivity = activity;
		this.contentManager = contentManager;
		this.articles = articles;
		// Contributor lists always use the ContributorsArticles filter and no category, so only
		// the filter and contributor extras are sent.
		this.filter = ContentFilter.ContributorsArticles;
		this.contributorID = contributorID;
		this.category = null;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores clicks outside the list, for example position 5 when only 3 articles are loaded.
		if (this.articles != null && !this.articles.isEmpty() && position < this.articles.size()) {
			this.baseActivity.setSelectedArticleIndex(position);
			Intent intent = new Intent(this.baseActivity, ArticleActivity.class);
			ContentItem article = this.articles.get(position);
			// An item without a description is fetched again from the cache by position; if that
			// lookup returns null, a toast is shown and no activity starts.
			if (article.getDescription() == null && this.contentManager != null) {
				article = this.contentManager.getCachedArticle(this.filter, this.category, this.contributorID, position);
				if (article == null) {
					String msg = this.baseActivity.getString(R.string.error_msg_loading_content);
					Toast.makeText(this.baseActivity, msg, Toast.LENGTH_SHORT).show();
					return;
				}
				
			}
			// ContentItem and the enums are Serializable, so they can travel as Intent extras.
			intent.putExtra("article", article);
			if (this.contributorID != null) {
				intent.putExtra("articleCtrbID", contributorID);
			}
			if (this.filter != null) {
				intent.putExtra("articleFilter", this.filter);
			}
			if (this.category != null) {
				intent.putExtra("articleCategory", this.category);
			}
			this.baseActivity.startActivity(intent);
		}
	
	}
}
