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
		imageView.setTag(url);
		imageView.setImageDrawable(null);
		spinner.setVisibility(View.VISIBLE);

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					return getBitmap(url);
				} catch (IOException ex) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// The tag holds the url of the view's latest request; an older request is dropped.
				if (imageView.getTag() == url) {
					imageView.setImageBitmap(bitmap);
					spinner.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	/**
	 * Reads the image from the cache, or fetches it over HTTP and caches it. Call it off the main
	 * thread.
	 */
	public Bitmap getBitmap(String url) throws IOException {
		Bitmap bitmap = localCache.getImage(url);
		if (bitmap == null) {
			InputStream in = new URL(url).openStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				throw new IOException("Not an image: " + url);
			}
			localCache.putImage(url, bitmap);
		}
		return bitmap;
	}
}
