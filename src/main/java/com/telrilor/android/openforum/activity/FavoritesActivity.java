package com.telrilor.android.openforum.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.adapter.ContentAdapter;
import com.telrilor.android.openforum.analytics.Page;
import com.telrilor.android.openforum.analytics.Share;
import com.telrilor.android.openforum.dao.DataException;
import com.telrilor.android.openforum.dao.image.ImageDownloader;
import com.telrilor.android.openforum.dao.local.LocalContentManager;
import com.telrilor.android.openforum.listeners.ArticleClickListener;
import com.telrilor.android.openforum.value.ContentFilter;
import com.telrilor.android.openforum.value.ContentItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves the local favorited content and displays them.
 * 
 */
public class FavoritesActivity extends BaseOpenForumActivity
{

    @Inject
    LocalContentManager favContentSingleton;

    @Inject
    private ImageDownloader imageDownloader;

    /**
     * The full set loaded once from local storage. favoritesList is always its first n items, so
     * the same index names the same item in both lists, and deletion relies on this.
     */
    private List<ContentItem> superFavoritesList = null;
    private List<ContentItem> favoritesList = new ArrayList<ContentItem>();
    /**
     * Assigned only when favorites exist. It stays null when the zero-favorites layout was shown
     * or loading failed.
     */
    private ListView favoritesListView = null;

    /**
     * -1 means no deletion is pending. A long press or context menu sets it, and the dialog
     * listener reads it.
     */
    private int deletePos = -1;

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    // attempt to delete
                    long count = favContentSingleton.deleteFavorite(favoritesList.get(deletePos));
                    if (0 < count)
                    {
                        // Tracked before removal, while the item is still at deletePos.
                        omniture.trackMenu(Share.Favorite_Delete, favoritesList.get(deletePos));
                        // on success, remove also from item from the favorites List
                        favoritesList.remove(deletePos);
                        superFavoritesList.remove(deletePos);
                        // The adapter is wrapped in a HeaderViewListAdapter because footers were
                        // added before setAdapter.
                        ContentAdapter adapter = (ContentAdapter) ((HeaderViewListAdapter) favoritesListView
                                .getAdapter()).getWrappedAdapter();
                        adapter.notifyDataSetChanged();

                        // When the last favorite is deleted, the list is swapped for the
                        // zero-favorites text. Favorites not yet shown stay behind load more.
                        if (superFavoritesList.size() == 0)
                        {
                            favoritesListView.setVisibility(View.GONE);
                            getZeroFavoritesView().setVisibility(View.VISIBLE);
                        }

                        Toast.makeText(FavoritesActivity.this, R.string.msg_favorite_deleted,
                                Toast.LENGTH_SHORT).show();
                        // Reset only on success. After a failed delete, deletePos keeps its value.
                        deletePos = -1;
                    }
                    else
                    {
                        Toast.makeText(FavoritesActivity.this, R.string.msg_favorite_delete_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    deletePos = -1;
                    break;
            }
        }
    };

    /*
     * (non-Javadoc)
     * 
     * @see com.telrilor.android.openforum.activity.BaseOpenForumActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // call superclass
        super.onCreate(savedInstanceState);
        // load the local favorites here right off the bat
        this.getFavorites();

        // Omniture tracking
        this.omniture.trackPage(Page.Favorites);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telrilor.android.openforum.activity.BaseOpenForumActivity#onStart()
     */
    @Override
    protected void onStart()
    {
        // call superclass
        super.onStart();

        this.setPageTitle(R.string.title_favorites);
        // set adapters, OnItemClickListener, footer, etc.
        if (this.favoritesListView != null)
        {
            // Skipped when favoritesListView is null, so no adapter or listeners are wired without
            // favorites.
            this.favoritesListView.setAdapter(new ContentAdapter(this, this.favoritesList, this.imageDownloader));

            this.favoritesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id)
                {
                    // The list position is used directly as the index into favoritesList and later
                    // into both lists on delete. The footer rows below the favorites are not deleted.
                    if (pos >= favoritesList.size())
                        return false;
                    deletePos = pos;
                    AlertDialog.Builder builder = new AlertDialog.Builder(FavoritesActivity.this);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        public void onCancel(DialogInterface dialog)
                        {
                            deletePos = -1;
                        }
                    });
                    builder.setTitle(getString(R.string.msg_favorite_confirm_deletion_title));
                    builder.setMessage(
                            getString(R.string.msg_favorite_confirm_deletion_msg) + ": " + favoritesList.get(pos).getTitle())
                            .setPositiveButton(getString(R.string.msg_favorite_confirm_deletion_pos),
                                    dialogClickListener)
                            .setNegativeButton(getString(R.string.msg_favorite_confirm_deletion_neg),
                                    dialogClickListener).show();
                    return true;
                }
            });

            this.getLoadMoreButton().setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Appends the next batch from memory only. No storage call is made.
                    appendTenFavorites();
                    // Notify content adapter of data change.
                    ContentAdapter adapter = (ContentAdapter) ((HeaderViewListAdapter) favoritesListView
                            .getAdapter()).getWrappedAdapter();
                    adapter.notifyDataSetChanged();

                    // set listener here
                    favoritesListView
                            .setOnItemClickListener(new ArticleClickListener<FavoritesActivity>(
                                    FavoritesActivity.this, favoritesList,
                                    ContentFilter.Favorites, null));
                }
            });

        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The pending deletion is dropped after leaving the screen.
        this.deletePos = -1;
    }

    /*
     * Get the Favorites.
     */
    private List<ContentItem> getFavorites()
    {
        // Get favorite articles.
        try
        {
            this.superFavoritesList = favContentSingleton.getAllFavorites();

            // A null or empty result selects the zero-favorites layout. The layout is chosen only
            // here, so this must run in onCreate before onStart.
            if (this.superFavoritesList != null && this.superFavoritesList.size() > 0)
            {
                setContentView(R.layout.favorites);
                this.favoritesListView = (ListView) this.findViewById(R.id.favorite_article_list);
                this.favoritesListView.setVisibility(View.VISIBLE);

                // The load-more footer is added only with more than ten favorites. Exactly ten
                // shows no load-more row.
                if (this.superFavoritesList.size() > 10)
                {
                    this.favoritesListView.addFooterView(getLoadMoreView());
                }
                favoritesListView.addFooterView(getFooterView(true));

                // this is a call to the size limited List builder;
                // this method works in any environment where there IS NO external call
                // AND we've already loaded the superList, therefore just perform memory ops
                appendTenFavorites();
            }
            else
            {
                setContentView(R.layout.favorites_zero);
            }

        }
        catch (DataException ex)
        {
            // After a DataException no layout is set and favoritesListView stays null, so onStart
            // wires nothing.
            ex.printStackTrace();

            // Inform user. These messages can be customized
            Toast.makeText(this, R.string.msg_favorite_retrieve_failed, Toast.LENGTH_SHORT).show();
        }

        return this.superFavoritesList;
    }

    /**
     * Adds the next batch of FavoritesList from the SuperFavoritesList to the smaller FavoritesList
     * that is visible in this version of the software
     */
    private void appendTenFavorites()
    {
        // we only need to perform this operation if favoritesList and superFavoritesList
        // have already been initialized and created
        if (this.superFavoritesList == null || this.favoritesList == null)
            return;

        // variable instantiation
        int curFavSize = this.favoritesList.size();
        int supFavSize = this.superFavoritesList.size();

        // Counts the items added in this call. Only a full batch of 10 leaves the button visible.
        int extraItems = 10;

        // loop 10 times before quitting, since we can only cover 10 items
        for (int iter = 0; iter < 10; iter++)
        {
            // if there are no favorites left to add to the list, stop and hide the load more button
            if (supFavSize == curFavSize + iter)
            {
                // For example, with 23 favorites the third call adds 3, sets extraItems to 3 and
                // hides the button.
                extraItems = iter;
                break;
            }
            else
            {
                // if there are items remaining from the SuperList from the first 10 of
                // either the entire set OR the current set of 10
                this.favoritesList.add(this.superFavoritesList.get(curFavSize + iter));
            }
        }
        // reshow the button if applicable
        if (extraItems == 10)
        {
            // A full batch can still end exactly at the last item. With 20 favorites the button
            // stays visible after the second call, and the next press adds 0 and hides it.
            getLoadMoreView().setVisibility(View.VISIBLE);
        }
        else
        {
            // hide it otherwise
            getLoadMoreView().setVisibility(View.GONE);
        }
        // The click listener is rebuilt after each append over the same favoritesList.
        this.favoritesListView.setOnItemClickListener(new ArticleClickListener<FavoritesActivity>(
                FavoritesActivity.this, this.favoritesList, ContentFilter.Favorites, null));
    }

    private View _loadMoreView = null;

    private View getLoadMoreView()
    {
        if (this._loadMoreView == null)
        {
            this._loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null, false);
        }
        return this._loadMoreView;
    }

    private Button _loadMoreButton = null;

    private Button getLoadMoreButton()
    {
        if (this._loadMoreButton == null)
        {
            this._loadMoreButton = (Button) getLoadMoreView().findViewById(R.id.load_more_button);
        }
        return this._loadMoreButton;
    }

    private TextView _zeroFavoritesView = null;

    private TextView getZeroFavoritesView()
    {
        if (this._zeroFavoritesView == null)
        {
            // Looked up in the current content view, so it is valid only after setContentView.
            this._zeroFavoritesView = (TextView) findViewById(R.id.zero_favorites_text_view);
        }
        return this._zeroFavoritesView;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu position becomes the pending deletion index, which the shared dialog listener
        // uses.
        deletePos = info.position;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                deletePos = -1;
            }
        });
        builder.setMessage(getString(R.string.msg_favorite_confirm_deletion_msg))
                .setPositiveButton(getString(R.string.msg_favorite_confirm_deletion_pos), dialogClickListener)
                .setNegativeButton(getString(R.string.msg_favorite_confirm_deletion_neg), dialogClickListener)
                .show();
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.setHeaderTitle(this.favoritesList.get(info.position).getTitle());
        // The item takes the view's id. onContextItemSelected treats any selected item as a
        // delete.
        menu.add(0, v.getId(), 0, "Delete this Article");
    }

}
