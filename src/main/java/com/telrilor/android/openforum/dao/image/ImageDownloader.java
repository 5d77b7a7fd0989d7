/*
 * Loads bitmaps off the main thread, first from LocalCache and otherwise by opening the URL, and
 * stores newly fetched ones in the cache. getImage runs getBitmap in an AsyncTask and delivers an
 * ImageResult that holds either the bitmap or the IOException. download uses getImage to fill an
 * ImageView while a spinner shows, and checks the view's tag to tell whether a result is still
 * wanted.
 */
package com.telrilor.android.openforum.dao.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telrilor.android.openforum.dao.local.LocalCache;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images in the background, from the local cache or over HTTP, and caches the fetched ones.
 */
public class ImageDownloader {

	private final LocalCache localCache;

	@Inject
	public ImageDownloader(LocalCache localCache) {
		this.localCache = localCache;
	}

	/**
	 * Shows the spinner, loads the image of url into imageView, then hides the spinner. A recycled
	 * view keeps only the image of the url it was given last.
	 */
	public void download(final String url, final ImageView imageView, final ProgressBar spinner) {
		// The tag must be set before the request starts, so that a result from an earlier download
		// into this view fails the check in the callback.
		imageView.setTag(url);
		imageView.setImageDrawable(null);
		spinner.setVisibility(View.VISIBLE);

		getImage(new ImageListener() {
			public void onImageRetrieved(ImageResult result) {
				// The tag holds the url of the view's latest request; an older request is dropped.
				if (imageView.getTag() == url) {
					// On failure the result's image is null, so the view stays empty but the
					// spinner is still hidden.
					imageView.setImageBitmap(result.getImage());
					spinner.setVisibility(View.GONE);
				}
			}
		}, url);
	}

	/**
	 * Loads the image from the cache or over HTTP and hands it to the listener on the main thread.
	 */
	public void getImage(final ImageListener listener, final String url) {
		// Every call starts its own task, so the same url requested twice is loaded twice unless
		// the first has already been cached.
		new AsyncTask<Void, Void, ImageResult>() {
			@Override
			protected ImageResult doInBackground(Void... params) {
				ImageResult result = new ImageResult();
				try {
					result.setImage(getBitmap(url));
				} catch (IOException ex) {
					result.setError(ex);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ImageResult result) {
				listener.onImageRetrieved(result);
			}
		}.execute();
	}

	/**
	 * Reads the image from the cache, or fetches it over HTTP and caches it. Runs off the main
	 * thread.
	 */
	private Bitmap getBitmap(String url) throws IOException {
		Bitmap bitmap = localCache.getImage(url);
		if (bitmap == null) {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream returns null when the data is not an image it can decode.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// Data that cannot be decoded is not cached, and it reaches the listener as an error.
			if (bitmap == null) {
				throw new IOException("Not an image: " + url);
			}
			localCache.putImage(url, bitmap);
		}
		return bitmap;
	}
}
