package com.telrilor.android.openforum;

import com.telrilor.android.openforum.analytics.Omniture;
import com.telrilor.android.openforum.dao.ContentManager;
import com.telrilor.android.openforum.dao.image.ImageDownloader;
import com.telrilor.android.openforum.dao.local.LocalCache;
import com.telrilor.android.openforum.dao.local.LocalContentManager;
import com.google.inject.AbstractModule;
import com.google.inject.Scopes;

/**
 * Our Guice Module.
 */
public class OpenForumModule extends AbstractModule {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.inject.Module#configure(com.google.inject.Binder)
	 */
	@Override
	protected void configure() {
		
		// Local content manager...singleton duh!
		bind(LocalContentManager.class).in(Scopes.SINGLETON);

		// Image downloader as a singleton.
		bind(ImageDownloader.class).in(Scopes.SINGLETON);

		// Manages content and other data on the network.
		bind(ContentManager.class).in(Scopes.SINGLETON);
		
		// Manages data on the device and on system files (Our Database).
		bind(LocalCache.class).in(Scopes.SINGLETON);

		// Supports tidbit of information required for referencing in other classes.
		bind(OpenForumInfo.class).in(Scopes.SINGLETON);
		
		// Like every binding here, this is a singleton: all injection points share one Omniture
		// instance for the injector's lifetime. Dropping the scope would give each injection point
		// its own instance.
		bind(Omniture.class).in(Scopes.SINGLETON);
	}
}
