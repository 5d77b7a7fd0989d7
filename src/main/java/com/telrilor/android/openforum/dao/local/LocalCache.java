package com.telrilor.android.openforum.dao.local;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.telrilor.android.openforum.value.ContentItem;
import com.telrilor.android.openforum.value.Contributor;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Implements a cache with local storage for the Application. 
 */
public class LocalCache 
{
    //Number of milliseconds of cache life after which cache data has to be checked for expiry 
	private static final long EXPIRY_CHECK_INTERVAL = 6 * 60 * 60 * 1000;
	
	//Number of milliseconds of cache after which cache data is treated as stale/expired
	private static final long EXPIRY_TIME = 2 * 24 * 60 * 60 * 1000;

	/**
	 * Pending writes keyed by cache file name. A later put for the same name replaces the earlier
	 * object before it is flushed. Guarded by its own monitor.
	 */
	private Map<String, Object> updateQueue = new HashMap<String, Object>();
	/**
	 * Bound to the looper of the thread that constructs this cache, so writes and maintenance both
	 * run on that thread.
	 */
	private final Handler cacheHandler = new Handler();
	private final Runnable updater = new Runnable() {
		public void run() {
			updateCache();
		}
	};
	private final Runnable maintainer = new Runnable() {
	    public void run() {
	       maintainCache();
	    }
	 };
	
	private Context context;

	@Inject 
	public LocalCache(Application application) 
	{
		this.context = application.getApplicationContext();
		// The first maintenance pass runs as soon as the looper gets to it. maintainCache then
		// reposts itself.
		cacheHandler.post(maintainer);
	}
	
	public void putObject(String filename, Object object)
	{
		// Queue the object; it is written to the cache shortly afterwards
		synchronized (updateQueue) 
		{
			updateQueue.put(filename, object);
			// Each put posts another delayed flush. The first flush writes everything queued and
			// removes the rest, so a burst of puts within one second is written once.
			cacheHandler.postDelayed(updater, 1000);
		}
	}
	
	/**
	 * Convenience method over putObject
	 * @param fileName path or URL of the image; only the part from the last "/" is used
	 * @param image
	 */
	public void putImage(String fileName, Bitmap image)
	{
		// Names without a slash, and null bitmaps, are not cached.
		if(fileName != null && fileName.lastIndexOf("/") != -1
				&& image != null)
		{
			fileName = fileName.substring(fileName.lastIndexOf("/"));
			putObject(fileName, image);
		}
	}

	/**
	 * Convenience method over readObject. Used for cached contentItems. 
	 * @param fileName
	 * @return cached list, or null if not cached
	 */
	@SuppressWarnings("unchecked")
	public List<ContentItem> getContentList(String fileName)
	{
		return (List<ContentItem>)readObject(fileName, false);
	}
	
	/**
	 * Convenience method over readObject. Used for cached contributor details. 
	 * @param fileName
	 * @return cached list, or null if not cached
	 */
	@SuppressWarnings("unchecked")
	public List<Contributor> getContributorList(String fileName)
	{
		return (List<Contributor>)readObject(fileName, false);
	}

	/**
	 * Convenience method over readObject. Used for cached images.
	 * @param fileName
	 * @return Bitmap of image
	 */
	public Bitmap getImage(String fileName)
	{
		Bitmap bmp = null;
		if(fileName != null && fileName.lastIndexOf("/") != -1)
		{
			fileName = fileName.substring(fileName.lastIndexOf("/"));
			bmp = (Bitmap)readObject(fileName, true);
		}
		return bmp;
	}
	
	private void writeObject(String cacheFileName, Object object) 
	{
		File file = null;
		ZipOutputStream zout = null;
		OutputStream fout = null;
		ObjectOutputStream oout = null;
		try {
			file = new File(context.getCacheDir(), cacheFileName);
			// Bitmaps are written as JPEG at quality 40. Everything else is Java-serialized into a
			// single zip entry named after the file. readObject must be told which of the two
			// formats to expect.
			if(!(object instanceof Bitmap))
			{
				zout = new ZipOutputStream(new FileOutputStream(file));
				zout.putNextEntry(new ZipEntry(cacheFileName));
				oout = new ObjectOutputStream(zout);
				// Closing the outermost stream also closes the zip and file streams under it.
				fout = oout;
				oout.writeObject(object);
				zout.closeEntry();
				// This runs after serialization, so the cached copy keeps ContentItem descriptions
				// while the caller's in-memory items lose them.
				postProcessCachedItems(object);
			}
			else 
			{
				fout = new FileOutputStream(file);
				((Bitmap)object).compress(Bitmap.CompressFormat.JPEG,40,fout);
			}
		} catch (Exception e) {
			// A failure is only logged. The queue is cleared afterwards, so the object is not
			// retried.
			e.printStackTrace();
		}
		finally
		{
			if(fout != null)
			{
				try {
					fout.close();
				} 
				catch(Exception e) {}
			}
		}
	}
	
	/**
	 * Reads the object from cache. Returns null if it is not cached or cannot be read. 
	 * @param cacheFileName
	 * @return Object read from cache
	 */
	private Object readObject(String cacheFileName, boolean returnImage) 
	{
		Object object = null;
		File file = null;
		InputStream in = null;
		try 
		{
			file = new File(context.getCacheDir(), cacheFileName);
			if (file.exists())
			{
				// returnImage must match how the file was written. A mismatch fails to decode and
				// yields null.
				if(!returnImage)
				{
					ZipInputStream zin = new ZipInputStream(new FileInputStream(file));
					// Closed in finally should the object stream fail to build.
					in = zin;
					zin.getNextEntry();
					ObjectInputStream oin = new ObjectInputStream(zin);
					in = oin;
					object = oin.readObject();
				}
				else
				{
					in = new FileInputStream(file);
					object = BitmapFactory.decodeStream(in);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return object;
	}
	
	private void updateCache()
	{
		if(!updateQueue.isEmpty()) 
		{
			synchronized(updateQueue) 
			{
				Iterator<String> iter = updateQueue.keySet().iterator();
				while(iter.hasNext())
				{
					String cacheFileName = iter.next();
					writeObject(cacheFileName, updateQueue.get(cacheFileName));
				}
				updateQueue.clear();
				// Drops the flushes posted by earlier puts, since the queue is now empty.
				cacheHandler.removeCallbacks(updater);
			}
		}
	}
	
	public void clearCache(String filenamePrefix) {
		try {
			// Matches the start of the plain file name inside the cache directory.
			File[] expiredFiles = context.getCacheDir().listFiles(new  FilePrefixFilter(filenamePrefix));
			for (File file : expiredFiles) {
				if(file.exists())
					file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks for expiry of data and removes those files if they are older than EXPIRY_TIME.
	 * requeues itself every EXPIRY_CHECK_INTERVAL milliseconds.
	 *
	 */
	private void maintainCache() {
		// Remove expired files from cache
		try {
			// Clear cache only if there is connectivity
			if (isOnline()) {
				// Stale files are kept while offline, so cached data stays readable without a
				// network.
				File[] expiredFiles = context.getCacheDir().listFiles(new FileExpiryFilter());
				for (File file : expiredFiles) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Requeue maintenance job
		cacheHandler.postDelayed(maintainer, EXPIRY_CHECK_INTERVAL);
	}

	/**
	 * Checks whether the mobile applications is online or not. 
	 * @return true if a network is connected or connecting
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active.
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	/**
	 * Contains post processing done to cached items once cached successfully.  
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	private void postProcessCachedItems(Object obj)
	{
		if(obj instanceof List)
		{
			List<Object> list = (List<Object>)obj;
			for(Object itm : list)
			{
				if(itm instanceof ContentItem) {
					((ContentItem)itm).setDescription(null);
				}
			}
		}
	}
	private static class FileExpiryFilter implements FileFilter {
		@Override
		public boolean accept(File f) {
			// Expired means last written more than two days (172,800,000 ms) ago. Checks repeat
			// every six hours (21,600,000 ms), and rewriting a file resets its age.
			return f.lastModified() < (System.currentTimeMillis() - EXPIRY_TIME);
		}
	}

	private static class FilePrefixFilter implements FilenameFilter {

		private String prefix;

		public FilePrefixFilter(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public boolean accept(File dir, String filename) {
			if(filename.startsWith(prefix)) {
				return true;
			}
			else {
				return false;
			}
		}
	}
}
