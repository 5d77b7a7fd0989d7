package com.telrilor.android.openforum.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrilor.android.openforum.IconContextMenu;
import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.analytics.Page;
import com.telrilor.android.openforum.analytics.Share;
import com.telrilor.android.openforum.dao.ContentManager;
import com.telrilor.android.openforum.dao.DataException;
import com.telrilor.android.openforum.dao.content.ContentResult;
import com.telrilor.android.openforum.dao.content.ContentResultListener;
import com.telrilor.android.openforum.dao.image.ImageListener;
import com.telrilor.android.openforum.dao.image.ImageResult;
import com.telrilor.android.openforum.dao.local.LocalContentManager;
import com.telrilor.android.openforum.value.ContentCategory;
import com.telrilor.android.openforum.value.ContentFilter;
import com.telrilor.android.openforum.value.ContentItem;
import com.telrilor.android.openforum.value.ContentType;
import com.google.inject.Inject;

import java.util.List;
import java.util.Stack;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class ArticleActivity extends BaseOpenForumActivity implements
		ContentResultListener, ImageListener {

	@InjectExtra(ARTICLE)
	protected ContentItem _article;

	@InjectExtra(optional = true, value = ARTICLE_CATEGORY)
	protected ContentCategory _contentCategory;

	@InjectExtra(optional = true, value = ARTICLE_FILTER)
	protected ContentFilter _contentFilter;

	@InjectExtra(optional = true, value = ARTICLE_CONTRIBUTOR_ID)
	protected String articleCtrbID;

	@InjectView(R.id.article_content)
	private WebView _contentView;

	@InjectView(R.id.article_image)
	private ImageView _imageView;

	@InjectView(R.id.progressbar_article_image)
	private ProgressBar _progressBar;

	@InjectView(R.id.article_video_play_icon)
	private ImageView _videoIcon;

	@InjectView(R.id.article_title)
	private TextView _titleView;

	@InjectView(R.id.article_sub_title)
	private TextView _subTitleView;

	@InjectView(R.id.article_scroll_container)
	private ScrollView _scrollContainer;

	@InjectResource(R.string.SETTINGS_KEY_FONT_SIZE)
	private String _fontSizeSettingsKey;
	@InjectResource(R.string.load_message_article)
	private String _loadMessage;
	private String _videoUrl;

	@Inject
	private ContentManager contentManager;

	@Inject
	private LocalContentManager localContentManager;

	private Drawable _image;

	/**
	 * HTML placed before the article description. ARTICLE_SUFFIX closes it.
	 */
	private static final String ARTICLE_PREFIX = "<html xmlns=&quot;http://www.w3.org/TR/REC-html40&quot;><head><meta name=\"viewport\" "
			+ "content=\"initial-scale=1.0, user-scalable=no\" /><style><!-- a{color: #002663;}*{-webkit-tap-highlight-color: "
			+ "rgba(1, 90, 111, 153); } --></style></head><body><div style=\"margin:5px;\">";
	private static final String ARTICLE_SUFFIX = "</div><br><br><br></body></html>";
	private static final String ARTICLE_URL_PATTERN = "^https?://([a-z\\d]+.)?openforum.com/.*?$";

	private final int CONTEXT_MENU_ID = 1;
	private IconContextMenu iconContextMenu = null;
	private List<ResolveInfo> resInfoList = null;
	/**
	 * Articles left by following in-article links, in the order they were viewed.
	 */
	private Stack<ContentItem> _articleStack = new Stack<ContentItem>();

	protected ContentItem _currentArticle;

	private SharedPreferences _preferences = null;
	private SharedPreferences.Editor _preferencesEditor = null;

	private TextSize _articleFontSize = TextSize.NORMAL;

	public static final int ARTICLE_FONT_SIZE_SMALLER = 0;
	public static final int ARTICLE_FONT_SIZE_NORMAL = 1;
	public static final int ARTICLE_FONT_SIZE_LARGER = 2;

	public static final String ARTICLE_CONTRIBUTOR_ID = "articleCtrbID";
	public static final String ARTICLE_CATEGORY = "articleCategory";
	public static final String ARTICLE = "article";
	public static final String ARTICLE_FILTER = "articleFilter";
	public static final String VIDEO_URL = "article_video_url";

	/**
	 * LIFE-CYCLE EVENTS
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.article);
		setPageTitleClickable();
		// The client must be set before setData loads the HTML so that link taps are routed
		// through it.
		_contentView.setWebViewClient(_articleViewClient);

		// Must run before setData, which applies _articleFontSize to the WebView.
		loadOpenForumAppSettings();

		// _article stays the article this activity was launched with. In-app navigation only ever
		// replaces _currentArticle.
		_currentArticle = _article;
		omniture.trackPage(Page.Article, _currentArticle);
		setData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Clear and reload the image so resizeImage runs again against the width measured for the
		// new configuration.
		_imageView.setImageDrawable(null);
		lazyLoadImage();
	}

	/**
	 *
	 * Sets the article data in the UI controls.
	 *
	 */
	private void setData() {

		// Closes the dialog shown when a linked article is requested or popped from the back
		// stack.
		dismissProgressDialog();

		// Lazy load article image.
		lazyLoadImage();

		// Setting Video Url Content if Available
		if ((ContentType.Videos.text()).equals(_currentArticle
				.getContentType().text())) {

			// getting video source MP4 URL
			_videoUrl = _currentArticle.getVideoMp4Url();

			// if MP4 never returned, check for 3gp content
			if (_videoUrl == null || _videoUrl.trim().length() == 0) {
				// take the 3gp video content url
				_videoUrl = _currentArticle.getVideo3gpUrl();
			}

		}

		// Set the Title Filter Intent
		setArticleTitle(_contentFilter, _currentArticle.getTopic());


		_titleView.setText(_currentArticle.getTitle());
		_subTitleView.setText(getSubTitle());

		// The description is wrapped in the fixed prefix and suffix: a non-zoomable viewport, link
		// styling, and trailing line breaks.
		_contentView.loadDataWithBaseURL(null, formatDescription(), "text/html", "utf-8", null);

		_contentView.getSettings().setTextSize(_articleFontSize);

		// Reset article scroll to the top everytime article data is loaded.
		_scrollContainer.scrollTo(0, 0);
	}

	/**
	 * Lazy load the image return in the content item.
	 *
	 */
	private void lazyLoadImage() {
		_imageView.setVisibility(View.INVISIBLE);
		_progressBar.setVisibility(View.VISIBLE);
		// The image view stays hidden behind the progress bar until onImageRetrieved is called.
		contentManager.getImage(this, _currentArticle.getDetailImageUrl());

	}

	/**
	 * Prepare new description to be displayed in the web view by
	 * concatenating prefix and suffix.
	 *
	 */
	private String formatDescription() {
		// create a new description to be displayed
		StringBuilder newDesc = new StringBuilder().append(ARTICLE_PREFIX)
				.append(_currentArticle.getDescription())
				.append(ARTICLE_SUFFIX);
		return newDesc.toString();
	}

	/**
	 * Initiates the Play Video Activity for User
	 *
	 */
	private void playVideo() {

		// Initiate the intent to navigate to the Play Video Activity
		Intent intent = new Intent(this, PlayVideoActivity.class);

		// Pass the Necessary Params to the Activity via extra
		intent.putExtra(VIDEO_URL, _videoUrl);

		// Navigate to the Activity
		startActivity(intent);
	}

	/**
	 * Creates the date and author,source formatted subtitle depending on
	 * necessary data availability within the content item.
	 *
	 */
	private String getSubTitle() {
		// With every field present, the result reads date prefix + date, a space, author prefix +
		// author, then the source in parentheses. Without a date, the author prefix is
		// sentence-cased instead, and the result starts with a space. Blank fields are skipped.
		StringBuilder sb = new StringBuilder();

		if (_currentArticle.getDisplayDate() != null
				&& _currentArticle.getDisplayDate().trim().length() > 0) {
			sb.append(
					toSentenceCase((String) getText(R.string.date_prefix)))
					.append(_currentArticle.getDisplayDate());
		}

		if (_currentArticle.getAuthor() != null
				&& _currentArticle.getAuthor().trim().length() > 0) {
			String prefix = (String) getText(R.string.author_prefix);
			if (sb.length() == 0) {
				prefix = toSentenceCase(prefix);
			}
			sb.append(" ").append(prefix).append(_currentArticle.getAuthor());
		}

		if (_currentArticle.getSource() != null
				&& _currentArticle.getSource().trim().length() > 0) {
			sb.append(" (").append(_currentArticle.getSource()).append(")");
		}

		return sb.toString();
	}

	/**
	 * Convert first char of String to upper case
	 *
	 */
	private String toSentenceCase(String inp) {
		String out = inp;
		// Only the first character is upper-cased, using the default locale. Null or blank input
		// is returned as is.
		if (inp != null && inp.trim().length() > 0) {
			out = inp.substring(0, 1).toUpperCase() + inp.substring(1);
		}
		return out;
	}

	/**
	 * Tests token args which check for article requests in article urls.
	 *
	 */
	private boolean isArticleKey(String token) {
		return (token.equals(getString(R.string.new_token_url_articles)) || token
				.equals(getString(R.string.old_token_url_articles)));
	}

	/**
	 * Tests token args which check for video requests in article urls.
	 *
	 */
	private boolean isVideoKey(String token) {
		return (token.equals(getString(R.string.new_token_url_videos)) || token
				.equals(getString(R.string.old_token_url_videos)));
	}

	/**
	 * WebViewClient for the Article Overview Text Display the web view consumes
	 * and displays the URLs in the text
	 *
	 */
	private WebViewClient _articleViewClient = new WebViewClient() {

		private String articleId = null;
		private ContentType contentType = null;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			parseURLandSetID(url);

			// Only http or https links whose host ends in the openforum.com pattern, and from
			// which an id was parsed, are loaded in-app. All other links leave the app.
			if (url.matches(ARTICLE_URL_PATTERN) && (articleId != null) &&
					articleId.trim().length() > 0) {
				showProgressDialog(_loadMessage);
				contentManager.getSpecificArticle(ArticleActivity.this, contentType,
						articleId);
			} else {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

			// Always returning true means the WebView never navigates itself. Every tapped link is
			// either fetched as an in-app article or handed to an external ACTION_VIEW handler; a
			// link that no installed app handles does nothing.
			return true;
		}

		/**
		 * Parse article identification from url. The id found in the URL and
		 * should be used to make a specific article request.
		 *
		 */
		private void parseURLandSetID(String inpUrl) {
			// A link without an id must not reuse the one parsed from an earlier link.
			this.articleId = null;
			if (inpUrl != null && inpUrl.trim().length() > 0) {
				// split the string into components delimited by "/"
				String[] urlcomps = inpUrl.split("/");
				if (urlcomps != null && urlcomps.length > 0) {
					for (int index = 0; index < urlcomps.length; index++) {
						String comp = urlcomps[index];
						if ((isArticleKey(comp) || isVideoKey(comp)) &&
								((index + 1) < urlcomps.length)) {
							// values of articleid will always be after the term
							// id in url
							this.articleId = urlcomps[index + 1];
							if (isVideoKey(comp)) {
								// set the video content
								this.contentType = ContentType.Videos;
							} else if (isArticleKey(comp)) {
								// set the article content
								this.contentType = ContentType.Articles;
							}
							break;
						}
					}
				}
			}
		}
	};

	/**
	 * Set Article Title based on the Content Filter
	 *
	 */

	protected void setArticleTitle(ContentFilter articleType, String title) {
		if (getSubTitleView() != null) {
			getSubTitleView().setText(title);
		}
		if (getSubTitleIconView() != null) {

			int icon_id = 0;

			// Set Catergory Type from the Article Category
			switch (articleType) {
				case Recent:
					icon_id = R.drawable.ic_titlebar_recent;
					break;

				case Popular:
					icon_id = R.drawable.ic_titlebar_popular;
					break;

				case Favorites:
					icon_id = R.drawable.ic_titlebar_favorites;
					break;

				case Search:
					icon_id = R.drawable.icon_search;
					break;

				case ContributorsArticles:
					icon_id = R.drawable.ic_titlebar_contributors;
					break;

				default:
					break;
			}

			if (icon_id != 0) {
				getSubTitleIconView().setBackgroundDrawable(
						getResources().getDrawable(icon_id));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (this instanceof ArticleActivity) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.share_textsize_favourite_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.shareArticle:
				shareArticle();
				break;

			case R.id.makeFavorite:
				addArticleToFavorites();
				break;

			// Set the text size for the article
			case R.id.textSize:
				// Scroll to the top before the text reflows at the new size.
				_scrollContainer.scrollTo(0, 0);
				setAndSaveFontSize();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Handles platform dialogs
	 *
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// iconContextMenu is built in shareArticle before showDialog is called with this id.
		if ((id == CONTEXT_MENU_ID) && (iconContextMenu != null)) {
			return iconContextMenu
					.createMenu(getString(R.string.share_article_chooser_title));
		} else {
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Adds the current article to the list of favorites.
	 *
	 */
	private void addArticleToFavorites() {
		String toastMsg = null;

		try {

			if (!localContentManager.isFavoritePresent(_currentArticle)) {

				// insertFavorite returns -1 when the row was not stored.
				if (-1 != localContentManager.insertFavorite(_currentArticle)) {
					omniture.trackMenu(Share.Favorite, _currentArticle);
					toastMsg = getString(R.string.msg_favorite_saved);
				} else {
					toastMsg = getString(R.string.msg_favorite_save_failed);
				}

			} else {
				toastMsg = getString(R.string.msg_favorite_present);
			}

		} catch (DataException e) {
			toastMsg = getString(R.string.msg_favorite_save_failed);
			e.printStackTrace();
		}

		if (toastMsg != null) {
			Toast.makeText(ArticleActivity.this, toastMsg,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Initiate IconContent Menu for Sharing Article
	 *
	 */
	private void shareArticle() {
		// Initiate the Share Intent with the Article Link
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				_currentArticle.getUrl());

		// initiate the Context Menu from the package manager
		resInfoList = getPackageManager().queryIntentActivities(intent,
				PackageManager.GET_INTENT_FILTERS);
		Resources res = getResources();
		PackageManager pm = getPackageManager();

		// Level up iconContextMenu with resource list and package manager
		iconContextMenu = new IconContextMenu(ArticleActivity.this,
				CONTEXT_MENU_ID);
		// The menu id of each entry is its index into resInfoList. shareArticleLink looks the app
		// up by that index, so resInfoList must not change between building the menu and the
		// click.
		for (int i = 0; i < resInfoList.size(); i++) {
			iconContextMenu
					.addItem(
							res,
							resInfoList.get(i).loadLabel(pm).toString(),
							resInfoList.get(i).activityInfo.applicationInfo
									.loadIcon(pm), i);
		}

		// Show the Context Menu Dialog
		showDialog(CONTEXT_MENU_ID);

		// Initiate the click UI listener
		iconContextMenu
				.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
					public void onClick(int menuId) {

						// call the method to share the link to the article
						shareArticleLink(menuId);
					}
				});
	}

	/**
	 * Share Article Link
	 *
	 */
	private void shareArticleLink(int id) {

		// Initiate package manager on the intent based on selection
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setClassName(
				resInfoList.get(id).activityInfo.applicationInfo.packageName,
				resInfoList.get(id).activityInfo.name);
		intent.setType("text/plain");

		// Check for twitter
		if (resInfoList.get(id).loadLabel(pm).toString()
				.equalsIgnoreCase("twitter")) {
			String tweet = String.format(
					getString(R.string.share_article_twitter_formatter),
					_currentArticle.getTitle(), _currentArticle.getUrl());
			intent.putExtra(Intent.EXTRA_TEXT, tweet);
			startActivity(intent);
			omniture.trackMenu(Share.Twitter, _currentArticle);

		} // Check for Email option
		else if (resInfoList.get(id).loadLabel(pm).toString().contains("mail")) {

			// creating the email clients intent call
			Intent emailIntent = new Intent(Intent.ACTION_VIEW);
			String verbage1 = getString(R.string.share_article_verbage_1)
					+ " " + _currentArticle.getTitle() + "\n\n"
					+ _currentArticle.getUrl() + "\n\n";
			String verbage2 = getString(R.string.share_article_verbage_2);
			String mailDetails = String.format(
					getString(R.string.share_article_subject_formatter),
					_currentArticle.getTitle(), _currentArticle.getTopic(),
					verbage1 + verbage2);
			emailIntent.setClassName(
					resInfoList.get(id).activityInfo.applicationInfo.packageName,
					resInfoList.get(id).activityInfo.name);
			emailIntent.setType("text/plain");
			// The formatted subject string is parsed as the data URI for the email app chosen from
			// the list.
			Uri data = Uri.parse(mailDetails);
			emailIntent.setData(data);
			startActivity(emailIntent);
			omniture.trackMenu(Share.Email, _currentArticle);

		} // Check for facebook option
		else if (resInfoList.get(id).loadLabel(pm).toString()
				.contains("facebook")
				|| (resInfoList.get(id).loadLabel(pm).toString()
				.contains("Facebook"))) {

			String shareArticle = String.format(
					getString(R.string.share_article_other_formatter),
					_currentArticle.getTitle(), _currentArticle.getUrl());

			String shareMsg = getString(R.string.share_article_verbage_1)
					+ shareArticle
					+ getString(R.string.share_article_verbage_2);
			// For Facebook, the formatted message goes in the subject and only the URL goes in the
			// text.
			intent.putExtra(Intent.EXTRA_SUBJECT, shareMsg);
			intent.putExtra(Intent.EXTRA_TEXT,
					_currentArticle.getUrl());
			startActivity(intent);
			omniture.trackMenu(Share.Facebook, _currentArticle);

		} // Check for linked-in option
		else if (resInfoList.get(id).loadLabel(pm).toString()
				.contains("linkedin")
				|| (resInfoList.get(id).loadLabel(pm).toString()
				.contains("LinkedIn") ||
				(resInfoList.get(id).loadLabel(pm).toString()
						.equalsIgnoreCase("linkedin")) ||
				(resInfoList.get(id).loadLabel(pm).toString()
						.contains("Droidin")))) {

			intent.putExtra(Intent.EXTRA_SUBJECT,
					_currentArticle.getUrl());
			startActivity(intent);
			omniture.trackMenu(Share.LinkedIn, _currentArticle);

		} // Check for Other Options like SMS
		else {
			intent.putExtra(Intent.EXTRA_SUBJECT,
					_currentArticle.getUrl());
			intent.putExtra(Intent.EXTRA_TEXT,
					_currentArticle.getUrl());
			startActivity(intent);
			omniture.trackMenu(Share.Others, _currentArticle);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The stack holds articles left by following in-article links, newest on top. Back walks
		// them in reverse before the activity itself is closed.
		if (!_articleStack.empty()) {
			_currentArticle = _articleStack.pop();
			showProgressDialog(_loadMessage);
			startNewIntent();
		} else {
			super.onBackPressed();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrilor.android.openforum.dao.content.ContentResultListener
	 * #onContentRetrieved(com.telrilor.android.openforum.dao.content.
	 * ContentResult)
	 */
	@Override
	public void onContentRetrieved(ContentResult contentResult) {

		if (validateContentResult(contentResult)) {
			List<ContentItem> list = contentResult.getContentItems();
			if (list.size() == 1) {
				// Push the article being left before replacing it, so a back press pops it and
				// redisplays it. Only a result of exactly one item navigates; an empty or
				// multi-item result leaves the current article on screen.
				_articleStack.push(_currentArticle);
				_currentArticle = list.get(0);
				startNewIntent();
			}
		}
	}

	/**
	 *
	 * Starts a new ArticleActivity by calling startActivity method.
	 *
	 */
	private void startNewIntent() {
		// The intent carries no extras, so it only brings this screen forward. The article shown
		// is whatever _currentArticle already holds, which onNewIntent passes to setData, so
		// callers must assign _currentArticle before calling this.
		Intent intent = new Intent(this, ArticleActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Set new article data in the ui controls
		setData();
	}

	// Android Context Shared Preferences
	private SharedPreferences getPreferences() {
		if (_preferences == null) {
			_preferences = getSharedPreferences(
					getString(R.string.openforum_app_preferences),
					Context.MODE_PRIVATE);
		}
		return _preferences;
	}

	// Android Context Shared Preferences Editor.
	private SharedPreferences.Editor getEditor() {
		// One editor is created lazily and reused for every write.
		if (_preferencesEditor == null) {
			_preferencesEditor = getPreferences().edit();
		}
		return _preferencesEditor;
	}

	/**
	 *
	 * Load the app setting like the last saved web view articleFontSize
	 *
	 */
	private void loadOpenForumAppSettings() {

		// Get the article article font size setting
		int fontSize = getPreferences().getInt(
				getString(R.string.SETTINGS_KEY_FONT_SIZE),
				ARTICLE_FONT_SIZE_NORMAL);

		// Unknown stored values fall back to NORMAL.
		switch (fontSize) {
			case ARTICLE_FONT_SIZE_SMALLER:
				_articleFontSize = TextSize.SMALLER;
				break;
			case ARTICLE_FONT_SIZE_NORMAL:
				_articleFontSize = TextSize.NORMAL;
				break;
			case ARTICLE_FONT_SIZE_LARGER:
				_articleFontSize = TextSize.LARGER;
				break;
			default:
				_articleFontSize = TextSize.NORMAL;
				break;
		}

	}

	/**
	 *
	 * Set the web view article fontSize and save it to setting to persist.
	 *
	 */
	private void setAndSaveFontSize() {

		int fontSize = ARTICLE_FONT_SIZE_NORMAL;

		WebSettings webSettings = _contentView.getSettings();
		// Cycle the size: larger -> smaller -> normal -> larger
		switch (webSettings.getTextSize()) {

			case LARGER:
				_articleFontSize = TextSize.SMALLER;
				fontSize = ARTICLE_FONT_SIZE_SMALLER;
				break;
			case NORMAL:
				_articleFontSize = TextSize.LARGER;
				fontSize = ARTICLE_FONT_SIZE_LARGER;
				break;
			case SMALLER:
				_articleFontSize = TextSize.NORMAL;
				fontSize = ARTICLE_FONT_SIZE_NORMAL;
				break;
			default:
				break;
		}

		webSettings.setTextSize(_articleFontSize);

		// save it to settings
		getEditor().putInt(_fontSizeSettingsKey, fontSize);
		getEditor().commit();
		omniture.trackTextSizeChange();
	}

	/*****************************************************************************************
	 *
	 * Interface listener to monitor the callback to retrieve the image.
	 *
	 *****************************************************************************************/
	@Override
	public void onImageRetrieved(ImageResult imageResult) {
		_progressBar.setVisibility(View.GONE);
		_imageView.setVisibility(View.VISIBLE);

		// When the image fetch fails, no new drawable is set. The video icon and the click-to-play
		// listener are still applied below, and taken away again for an article that is no video.
		if (imageResult.getError() == null) {
			_image = new BitmapDrawable(imageResult.getImage());
			resizeImage();
		}

		if (ContentType.Videos == _currentArticle.getContentType()) {
			_videoIcon.setVisibility(View.VISIBLE);

			_imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVideo();
				}
			});

		} else {
			_videoIcon.setVisibility(View.GONE);
			_imageView.setOnClickListener(null);
		}

	}

	private void resizeImage() {
		int width = _imageView.getMeasuredWidth();

		// Scales the image to the view width and keeps its aspect ratio. A 480 px wide view with a
		// 240x160 image gives a factor of 2.0 and a height of 320. Before layout the measured
		// width is 0, which gives a minimum size of 0.
		float sizefactor = (float) width / _image.getMinimumWidth();
		int height = (int) (_image.getMinimumHeight() * sizefactor);

		_imageView.setMinimumHeight(height);
		_imageView.setMinimumWidth(width);
		_imageView.setImageDrawable(_image);
	}

}
