/*
 * Shows one contributor's articles as a paged list. Results from every request come back through
 * onContentRetrieved. It adds them to contributorArticles, the one list that the adapter and the
 * article click listener from onStart both read, and then notifies the adapter. A load-more
 * request asks the content manager for items starting at the current list size, while a refresh
 * asks from offset zero and sets a flag so the old items are cleared first. The list view stays
 * hidden until the first result arrives, and it is hidden again when a result leaves the list
 * empty.
 */
package com.telrilor.android.openforum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.adapter.ContentAdapter;
import com.telrilor.android.openforum.analytics.Page;
import com.telrilor.android.openforum.dao.ContentManager;
import com.telrilor.android.openforum.dao.content.ContentResult;
import com.telrilor.android.openforum.dao.content.ContentResultListener;
import com.telrilor.android.openforum.dao.image.ImageDownloader;
import com.telrilor.android.openforum.listeners.ArticleClickListener;
import com.telrilor.android.openforum.value.ContentItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 
 * Retrieves the contributors articles and displays them.
 * 
 */
public class ContributorArticlesActivity extends BaseOpenForumActivity implements ContentResultListener
{
    @Inject
    private ContentManager contentManager;

    @InjectView(R.id.contributor_article_list)
    private ListView contributorArticlesListView;

    /**
     * Required extra; it keys every content request and is also handed to the article click
     * listener.
     */
    @InjectExtra(optional = false, value = "CONTRIBUTOR_ID")
    protected String contributorID;

    @InjectExtra(optional = false, value = "CONTRIBUTOR_NAME")
    protected String contributorName;

    @Inject
    private ImageDownloader imageDownloader;

    /**
     * The adapter and the click listener hold this same instance, so it is only changed in place
     * and never reassigned. Its size is the offset for the next load-more request.
     */
    private List<ContentItem> contributorArticles = new ArrayList<ContentItem>();
    /**
     * Set only by the refresh icon. onContentRetrieved reads it to clear old items and to show the
     * refreshed toast, and resets it on both the valid and the invalid path.
     */
    private boolean refresh = false;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.telrilor.android.openforum.activity.BaseOpenForumActivity#onCreate(android.os.Bundle
     * )
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Call superclass.
        super.onCreate(savedInstanceState);

        // Set content view.
        setContentView(R.layout.contributor_article_list);

        // add more and footer to contributors article view
        contributorArticlesListView.addFooterView(getLoadMoreView());
        // Both footers make the ListView wrap the ContentAdapter in a HeaderViewListAdapter, which
        // the cast in onContentRetrieved depends on. They are added here, before setAdapter runs
        // in onStart.
        contributorArticlesListView.addFooterView(getFooterView(true));
        // Kept hidden until a result arrives; onContentRetrieved makes it visible.
        contributorArticlesListView.setVisibility(View.GONE);
        hideFooter();

        // Omniture tracking
        this.omniture.trackPage(Page.Contributors, this.contributorName);

    }

    /**
     * onPostCreate runs after onStart, so the adapter is already set when the first result needs
     * it. On a fresh activity this first non-refresh request starts at offset zero.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // Call superclass.
        super.onPostCreate(savedInstanceState);

        // Get contributors articles.
        this.getContributorArticles(this.getString(R.string.loading_message), false);
    }

    @Override
    protected void onStart()
    {
        // Call superclass.
        super.onStart();

        // Set page title.
        this.setPageTitle(contributorName, R.drawable.ic_titlebar_contributors, true);
        this.setPageTitleClickable();

        // Set Adapter
        contributorArticlesListView.setAdapter(new ContentAdapter(this, this.contributorArticles,
                this.imageDownloader));
        // Receives the same list instance, so articles appended later are clickable without
        // rebuilding the listener.
        contributorArticlesListView.setOnItemClickListener(new ArticleClickListener<ContributorArticlesActivity>(
                this, this.contentManager, this.contributorArticles, this.contributorID));

        // Return to selected article, if any
        contributorArticlesListView.setSelection(this._selected_article_index);
        // The saved position is applied once and then cleared.
        clearSelectedArticleIndex();

        // Wire up click
        this.getLoadMoreButton().setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Loads the next page from the current size; for example, with 20 articles shown
                // the request starts at 20.
                getContributorArticles(getString(R.string.loading_message), false);
            }
        });

        this.getRefreshIcon().setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Set before the request so the callback knows to replace the list rather than
                // append to it.
                refresh = true;
                getContributorArticles(getString(R.string.loading_message), true);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telrilor.android.openforum.dao.content.ContentResultListener#onContentRetrieved(com.telrilor.android.openforum.dao.content.ContentResult)
     */
    @Override
    public void onContentRetrieved(ContentResult contentResult)
    {
        // Dismiss progress dialog.
        this.dismissProgressDialog();
        // Shown even when validation fails; the list is hidden again only when the result leaves
        // it empty.
        this.contributorArticlesListView.setVisibility(View.VISIBLE);

        // Validate result.
        if (this.validateContentResult(contentResult))
        {
            // clear the list here
            if (refresh)
            {
                // Cleared only after a valid result arrives, so a failed refresh keeps the old
                // articles.
                this.contributorArticles.clear();
            }

            // Add content items.
            List<ContentItem> citems = contentResult.getContentItems();
            this.contributorArticles.addAll(citems);

            // Notify of data update.
            ContentAdapter adapter = (ContentAdapter) ((HeaderViewListAdapter) this.contributorArticlesListView
                    .getAdapter()).getWrappedAdapter();
            // Relies on the footers added in onCreate. Without any header or footer, getAdapter
            // would return the ContentAdapter itself and this cast would throw.
            adapter.notifyDataSetChanged();

            // Reset refresh flag and inform user that content has been
            // refreshed.
            if (refresh)
            {
                refresh = false;
                // Inform user.
                Toast.makeText(this,
                        getString(R.string.msg_content_refreshed) + now(),
                        Toast.LENGTH_LONG).show();
            }

            // show more button
            getLoadMoreView().setVisibility(View.VISIBLE);

            // hide the footer if empty list
            if (!this.contributorArticles.isEmpty())
            {
                this.showFooter();
            }
            else
            {
                // An empty result on the first load or after a refresh hides the list and footer
                // again.
                this.contributorArticlesListView.setVisibility(View.GONE);
                this.hideFooter();
            }
        }
        else
        {
            // Reset refresh flag.
            refresh = false;
            // hide more button
            getLoadMoreView().setVisibility(View.GONE);
        }
    }

    /*
     * Get the contributors articles.
     */
    private void getContributorArticles(String msg, boolean isRefresh)
    {
        // Display progress dialog.
        this.showProgressDialog(msg);

        // Get content.
        if (isRefresh)
        {
            // Offset zero, since the refreshed result replaces the whole list.
            this.contentManager.getContributorContent(this, this.contributorID, 0, isRefresh);
        }
        else
        {
            // The offset is the number of articles already held, so pages follow on without
            // overlap.
            this.contentManager.getContributorContent(this, this.contributorID,
                    this.contributorArticles.size(), isRefresh);
        }
    }

    private Button _loadMoreButton = null;
    private View _loadMoreView = null;

    /*
     * Lazy loading for Load More view
     */
    private View getLoadMoreView()
    {
        // Inflated once and reused, because onCreate adds this instance as a footer and
        // onContentRetrieved toggles its visibility.
        if (this._loadMoreView == null)
        {
            this._loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null, false);
        }
        return this._loadMoreView;
    }

    /*
     * Lazy loading for Load More link (button)
     */
    private Button getLoadMoreButton()
    {
        if (this._loadMoreButton == null)
            this._loadMoreButton = (Button) getLoadMoreView().findViewById(R.id.load_more_button);
        return this._loadMoreButton;
    }
}
