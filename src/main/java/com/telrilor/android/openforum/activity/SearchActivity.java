/*
 * Runs a text search against the content manager and shows the results in a list, switching among
 * a progress view, the list and a no-results message. searchArticles hides the list and message,
 * shows progress and asks for page 0 with this activity as listener; the answer comes back in
 * onContentRetrieved, which copies items into the list the adapter holds, notifies the adapter and
 * sets a click listener for the new items. A search starts from the button, from Enter, or
 * whenever the text has three or more characters.
 */
package com.telrilor.android.openforum.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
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
import com.telrilor.android.openforum.value.ContentFilter;
import com.telrilor.android.openforum.value.ContentItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class SearchActivity extends BaseOpenForumActivity implements ContentResultListener
{	
	@Inject
	private ContentManager contentManager;
	
	@Inject
	private ImageDownloader imageDownloader;
	
	@InjectView(R.id.search_text)
	private EditText _searchText;
	
	@InjectView(R.id.search_button)
	private Button _searchIcon;
	
	@InjectView(R.id.search_noresults)
	private TextView _noResultMessage;

	@InjectView(R.id.search_result_list)
	private ListView _contentList;

	@InjectView(R.id.search_progress)
	private View _searchProgress;
	
	private ProgressDialog _progressDialog = null;
	/**
	 * The list the adapter shows; it is changed in place so the adapter built in onStart sees new
	 * results without being replaced.
	 */
	private List<ContentItem> _articles = new ArrayList<ContentItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		_searchText.setMaxWidth(_searchText.getWidth());
		omniture.trackPage(Page.Search);
		if(_contentList != null)
		{
			// Added before setAdapter in onStart, which makes the ListView wrap the adapter in a
			// HeaderViewListAdapter, as onContentRetrieved expects when it casts.
			View fv = getFooterView(true);
			if (fv!= null)
				_contentList.addFooterView(fv);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();		
		_contentList.setAdapter(new ContentAdapter(this, _articles,imageDownloader));

		_searchIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				searchArticles();
				
				hideKeyboard();
			}
		});
		_searchText.setSingleLine();
		_searchText.setMaxWidth(_searchText.getWidth());
		_searchText.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Runs after every edit that leaves three or more characters, e.g. typing "news"
				// searches for "new" and then "news"; deleting back to two characters starts no
				// search.
				if(s.length() >= 3)
				searchArticles();
			}
		});
	}
	
	protected void searchArticles()
	{	
		_noResultMessage.setVisibility(View.GONE);
		_contentList.setVisibility(View.GONE);
		_searchProgress.setVisibility(View.VISIBLE);
		
		contentManager.getSearchContent(this, _searchText.getText().toString(), 0);
	}
	
	@Override
	public void onContentRetrieved(final ContentResult contentResult)
	{	
		if (validateContentResult(contentResult)) {
			_articles.clear();
			// Replacing the contents, not the list, keeps the adapter's reference valid before it
			// is notified through the wrapper.
			_articles.addAll(contentResult.getContentItems());
			
			((ContentAdapter)((HeaderViewListAdapter) _contentList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			
			// A new listener is made for each result so taps map to the items of the latest
			// search.
			_contentList.setOnItemClickListener(new ArticleClickListener<SearchActivity>(this, contentResult
					.getContentItems(), ContentFilter.Search, null));
			
			_noResultMessage.setVisibility(View.GONE);
			_contentList.setVisibility(View.VISIBLE);
			_contentList.setSelection(0);
		} else {
			_noResultMessage.setVisibility(View.VISIBLE);
			_contentList.setVisibility(View.GONE);
		}
		// Progress is hidden on both paths, so an error or empty result still ends the loading
		// state.
		_searchProgress.setVisibility(View.GONE);
	}
	
	@Override
	protected boolean validateContentResult(ContentResult contentResult) {
		boolean valid = true;
		
		if (contentResult.getError() != null) {
			valid = false;
			
			Toast.makeText(this, 
					getString(R.string.error_msg_loading_content), 
					Toast.LENGTH_SHORT).show();
		} else if (contentResult.getContentItems() == null || contentResult.getContentItems().size() == 0) {
			valid = false;
		}
		
		return valid;
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Enter runs the same path as tapping the search button, once a press on its key down, and
		// the event is still passed on to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			_searchIcon.performClick();
		}
		return super.dispatchKeyEvent(event);
	}
	
	protected void showDialog()
	{
		// Indeterminate progress dialog with an empty title that the user can cancel.
		_progressDialog = ProgressDialog.show(this, "", getString(R.string.load_message_recent), true);
		_progressDialog.setCancelable(true);
	}
	
	/**
	 * Hides the soft keyboard for whichever view has focus, doing nothing if no view has focus or
	 * the input service is unavailable.
	 */
	private void hideKeyboard() {   
        View viewInFocus = getWindow().getCurrentFocus();
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im!=null && viewInFocus!=null) {
            im.hideSoftInputFromWindow(viewInFocus.getWindowToken(), 0);
        }
    }
}
