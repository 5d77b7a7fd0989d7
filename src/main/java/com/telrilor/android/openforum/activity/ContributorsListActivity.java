package com.telrilor.android.openforum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.adapter.ContributorsListAdapter;
import com.telrilor.android.openforum.analytics.Page;
import com.telrilor.android.openforum.dao.ContentManager;
import com.telrilor.android.openforum.dao.content.ContentResult;
import com.telrilor.android.openforum.dao.content.ContentResultListener;
import com.telrilor.android.openforum.dao.image.ImageDownloader;
import com.telrilor.android.openforum.value.Contributor;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Retrieves the contributors List and displays it.
 * 
 */
public class ContributorsListActivity extends BaseOpenForumActivity implements ContentResultListener
{
    @Inject
    ContentManager contentManager;

    @InjectView(R.id.contributors_list)
    private ListView contributorsListView;

    @Inject
    private ImageDownloader imageDownloader;

    /**
     * List of the Contributors.
     */
    private List<Contributor> contributorsList = new ArrayList<Contributor>();

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.telrilor.android.openforum.activity.BaseOpenForumActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Call superclass.
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.contributors_list);

        // set footer up
        contributorsListView.addFooterView(getFooterView(true));

        // Track page load
        this.omniture.trackPage(Page.Contributors);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telrilor.android.openforum.activity.BaseOpenForumActivity#onStart()
     */
    protected void onStart()
    {

        // Call superclass.
        super.onStart();
        // Set page title
        this.setPageTitle(R.string.title_contributors);

        // get the contributors List from the server
        this.loadContributorsList();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /*
     * Get the contributors List from the server.
     * 
     * All the Business logic for loading content would have to go here.
     */
    private void loadContributorsList()
    {
        // Display progress dialog.
        this.showProgressDialog(this.getString(R.string.loading_message));

        // Retrieve contributors List.
        this.contentManager.getContributorsList(this, false);
    }

    /**
     * Results received from the end point.
     */
    public void onContentRetrieved(ContentResult contentResult)
    {
        // Dismiss progress dialog.
        this.dismissProgressDialog();

        // Validate result.
        if (this.validateContentResult(contentResult))
        {
            // populate the contributors List
            this.contributorsList = contentResult.getContributors();
            
            // A new adapter is set on every result because contributorsList is replaced, not
            // filled. The old adapter would still hold the previous list.
            contributorsListView.setAdapter(new ContributorsListAdapter(this, this.contributorsList,
                    this.imageDownloader));

            // The listener reads the contributorsList field at click time, so it always sees the
            // latest result.
            contributorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                // The footer row sits at position size(). For example, with 5 contributors it is
                // at pos 5, so taps on it are ignored.
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
                {
                    // if a list item was selected
                    if (pos < contributorsList.size())
                    {
                        // retrieve the Contributor object using the selection position
                        Contributor contributor = contributorsList.get(pos);
                        // set up the Intent
                        Intent intent = new Intent(ContributorsListActivity.this,
                                ContributorArticlesActivity.class);
                        // set up extras
                        intent.putExtra("CONTRIBUTOR_ID", contributor.getUserId());
                        // The two extras keys must match the required @InjectExtra names in
                        // ContributorArticlesActivity. A null first or last name is appended as
                        // the text "null".
                        intent.putExtra("CONTRIBUTOR_NAME", contributor.getFullName());
                        // fire off the intent
                        ContributorsListActivity.this.startActivity(intent);
                    }
                }
            });
        }
    }
}
