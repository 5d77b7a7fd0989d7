/*
 * Plain holder, filled by the background task and read by the listener. In ImageDownloader exactly
 * one of the two fields is set, since a lookup that fails throws instead of returning a null
 * bitmap.
 */
package com.telrilor.android.openforum.dao.image;

import android.graphics.Bitmap;

/**
 * An image, or the error that kept it from being retrieved.
 */
public class ImageResult
{
	private Bitmap image;
	private Exception error;

	public Bitmap getImage()
	{
		return this.image;
	}

	public void setImage(Bitmap image)
	{
		this.image = image;
	}

	public Exception getError()
	{
		return this.error;
	}

	public void setError(Exception error)
	{
		this.error = error;
	}
}
