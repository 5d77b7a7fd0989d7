/*
 * Callback that receives the result of an image lookup, which holds either the bitmap or its
 * error.
 */
package com.telrilor.android.openforum.dao.image;

public interface ImageListener
{
	public void onImageRetrieved(ImageResult imageResult);
}
