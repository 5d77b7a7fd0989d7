/*
 * Gives the screens article lists, searches, single articles, the contributors list and images.
 * Each request builds a DAO holding its paging values and runs it on a new ContentAsyncTask.
 * Recent, popular and contributor lists all go through getListContent, which chooses between the
 * cached list and a fetch, and rewrites the cache from what the fetch returns. Search and
 * single-article requests always go to the network and are never cached. getCachedArticle reads
 * the same cache entries, under the names that cacheName builds.
 */
package com.telrilor.android.openforum.dao;

import android.app.Application;

import com.telrilor.android.openforum.dao.content.ContentAsyncTask;
import com.telrilor.android.openforum.dao.content.ContentDAO;
import com.telrilor.android.openforum.dao.content.ContentResult;
import com.telrilor.android.openforum.dao.content.ContentResultListener;
import com.telrilor.android.openforum.dao.content.ContributorContentDAO;
import com.telrilor.android.openforum.dao.content.ContributorsListDAO;
import com.telrilor.android.openforum.dao.content.SearchContentDAO;
import com.telrilor.android.openforum.dao.content.SpecificContentDAO;
import com.telrilor.android.openforum.dao.image.ImageDownloader;
import com.telrilor.android.openforum.dao.image.ImageListener;
import com.telrilor.android.openforum.dao.local.LocalCache;
import com.telrilor.android.openforum.value.ContentCategory;
import com.telrilor.android.openforum.value.ContentFilter;
import com.telrilor.android.openforum.value.ContentItem;
import com.telrilor.android.openforum.value.ContentRequestType;
import com.telrilor.android.openforum.value.ContentType;
import com.telrilor.android.openforum.value.Contributor;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the content DAOs through ContentAsyncTask, so each result reaches the caller's listener on
 * the main thread. Lists are cached through LocalCache, one file per filter and topic or
 * contributor, and the contributors list in one more.
 */
public class ContentManager {

	/**
	 * Items asked for in one page.
	 */
	public static final int PAGE_SIZE = 10;
	/**
	 * Name of the cache entry that holds the whole contributors list.
	 */
	private static final String CONTRIBUTORS_CACHE = "Contributors";

	private final Application application;
	private final LocalCache localCache;
	private final ImageDownloader imageDownloader;

	@Inject
	public ContentManager(Application application, LocalCache localCache, ImageDownloader imageDownloader) {
		this.application = application;
		this.localCache = localCache;
		this.imageDownloader = imageDownloader;
	}

	/**
	 * skip is the number of items the caller already has. Each fetch asks for PAGE_SIZE more,
	 * starting after them.
	 */
	public void getRecentContent(ContentResultListener listener, ContentCategory category, int skip, boolean refresh) {
		getListContent(listener, new ContentDAO(application, ContentRequestType.RECENT_CONTENT, skip, PAGE_SIZE, category),
				cacheName(ContentFilter.Recent, category, null), skip, refresh);
	}

	public void getPopularContent(ContentResultListener listener, ContentCategory category, int skip, boolean refresh) {
		getListContent(listener, new ContentDAO(application, ContentRequestType.POPULAR_CONTENT, skip, PAGE_SIZE, category),
				cacheName(ContentFilter.Popular, category, null), skip, refresh);
	}

	public void getContributorContent(ContentResultListener listener, String contributorId, int skip, boolean refresh) {
		getListContent(listener, new ContributorContentDAO(application, contributorId, skip, PAGE_SIZE),
				cacheName(ContentFilter.ContributorsArticles, null, contributorId), skip, refresh);
	}

	/**
	 * Search results never touch the cache, so this always fetches, even when offline.
	 */
	public void getSearchContent(ContentResultListener listener, String text, int skip) {
		new ContentAsyncTask().execute(new SearchContentDAO(application, text, skip, PAGE_SIZE), listener);
	}

	public void getSpecificArticle(ContentResultListener listener, ContentType contentType, String id) {
		new ContentAsyncTask().execute(new SpecificContentDAO(application, contentType, id), listener);
	}

	/**
	 * The contributors list comes from the cache unless a refresh is asked.
	 */
	public void getContributorsList(final ContentResultListener listener, boolean refresh) {
		// A refresh only skips the read. The list fetched afterwards still replaces the cached
		// one.
		List<Contributor> cached = refresh ? null : localCache.getContributorList(CONTRIBUTORS_CACHE);
		if (cached != null) {
			ContentResult result = new ContentResult();
			result.setContributors(cached);
			result.setFromCache(true);
			listener.onContentRetrieved(result);
			return;
		}
		// The cache is written only when the result has no error. The caller's listener is called
		// either way.
		new ContentAsyncTask().execute(new ContributorsListDAO(application), new ContentResultListener() {
			public void onContentRetrieved(ContentResult result) {
				if (result.getError() == null) {
					localCache.putObject(CONTRIBUTORS_CACHE, result.getContributors());
				}
				listener.onContentRetrieved(result);
			}
		});
	}

	/**
	 * Returns the cached copy of a listed item, which keeps the description that LocalCache drops
	 * from the listed items once they are written; null if it is not cached.
	 */
	public ContentItem getCachedArticle(ContentFilter filter, ContentCategory category, String contributorId, int position) {
		List<ContentItem> cached = localCache.getContentList(cacheName(filter, category, contributorId));
		// position is an index into the whole cached list. An index past its end, or a list that
		// is not cached, gives null.
		return (cached != null && position < cached.size()) ? cached.get(position) : null;
	}

	/**
	 * See ImageDownloader.getImage.
	 */
	public void getImage(ImageListener listener, String url) {
		imageDownloader.getImage(listener, url);
	}

	/**
	 * The name is the filter's text followed by the category's enum name. When there is no
	 * category, the contributor id follows instead, and when both are null the suffix is the
	 * string "null".
	 */
	private String cacheName(ContentFilter filter, ContentCategory category, String contributorId) {
		return filter.text() + (category != null ? category.name() : contributorId);
	}

	/**
	 * A first page comes from the cache unless a refresh is asked, and offline every page does.
	 * A fetched first page replaces the cached list, and a next page is appended to it.
	 */
	private void getListContent(final ContentResultListener listener, ContentDAO dao, final String cacheName,
			final int skip, boolean refresh) {
		// An online refresh replaces the cached list, so it is cleared before it would be read.
		if (refresh && localCache.isOnline()) {
			// Once the entry is cleared, the read below finds nothing, so an online refresh always
			// fetches.
			localCache.clearCache(cacheName);
		}
		final List<ContentItem> cached = localCache.getContentList(cacheName);
		// The cache is used only if it reaches past skip, and only when offline or for a first
		// page without refresh. For example, with 20 items cached and skip 10, an online request
		// fetches again, while an offline one gets items 10 to 19.
		if (cached != null && skip < cached.size() && (!localCache.isOnline() || (skip == 0 && !refresh))) {
			ContentResult result = new ContentResult();
			// The sublist is copied, so the caller's list does not depend on the cached list.
			result.setContentItems(new ArrayList<ContentItem>(cached.subList(skip, cached.size())));
			result.setFromCache(true);
			listener.onContentRetrieved(result);
			return;
		}
		new ContentAsyncTask().execute(dao, new ContentResultListener() {
			public void onContentRetrieved(ContentResult result) {
				List<ContentItem> items = result.getContentItems();
				// A failed or empty fetch leaves the cache as it was.
				if (result.getError() == null && items != null && !items.isEmpty()) {
					if (skip == 0) {
						// A first page replaces whatever was cached, so a refresh also drops the
						// pages after it.
						localCache.putObject(cacheName, new ArrayList<ContentItem>(items));
					} else if (cached != null && cached.size() == skip) {
						// A page is appended only when the cache ends exactly at skip. With 10
						// cached and skip 10 the cache grows to 20. With 20 cached and skip 10, or
						// nothing cached, it is left unchanged, which keeps pages from being
						// stored twice.
						List<ContentItem> all = new ArrayList<ContentItem>(cached);
						all.addAll(items);
						localCache.putObject(cacheName, all);
					}
				}
				// Runs on the main thread through ContentAsyncTask, after the cache has been
				// written, whether or not the fetch failed.
				listener.onContentRetrieved(result);
			}
		});
	}
}
