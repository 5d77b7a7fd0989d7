/*
 * Stores favorite content items in a local SQLite table keyed by item ID, each row's content being
 * the item's serialized fields joined by a separator and compressed into a zip blob. The
 * constructor opens the database and precompiles the insert, delete and count statements, which
 * the synchronized methods rebind on every call. Reading all favorites reverses the encoding:
 * unzip the blob, split on the separator, and pass the parts to the item's deserializer. Insert
 * and full-read failures are wrapped as DataException, while a failed presence check answers
 * false.
 */
package com.telrilor.android.openforum.dao.local;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.telrilor.android.openforum.dao.DataException;
import com.telrilor.android.openforum.value.ContentItem;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class LocalContentManager 
{	
	private boolean initialized = false;
	private SQLiteDatabase favoritesDb = null;
	private SQLiteStatement insertStmt;
	private SQLiteStatement deleteStmt;
	private SQLiteStatement selectStmt;
	/**
	 * Used both to join fields on insert and to split them on read, so the two steps depend on
	 * this one value.
	 */
	private static final String CONTENT_SEP = "<>";
	private static final String INSERT = "insert into " 
	            + FavoritesDefs.FAVORITES_TABLE_NAME+"("+FavoritesDefs.KEY_ID + "," + FavoritesDefs.KEY_CONTENT+") values (?,?)";
	private static final String DELETE = "delete from " +
	FavoritesDefs.FAVORITES_TABLE_NAME+" where "+FavoritesDefs.KEY_ID+" = ?";
	/**
	 * ID is the primary key, so this count is 0 or 1.
	 */
	private static final String GET_FAVORITE = "select count(*) from " +
	 FavoritesDefs.FAVORITES_TABLE_NAME+" where "+FavoritesDefs.KEY_ID+" = ?";
	@Inject
	public LocalContentManager(Application app)
	{	
		FavoritesOpenHelper openHelper = new FavoritesOpenHelper(app.getApplicationContext());
		// The first writable open runs onCreate, so the table exists before the statements below
		// are compiled against it.
		favoritesDb = openHelper.getWritableDatabase();
		insertStmt = favoritesDb.compileStatement(INSERT);
		deleteStmt = favoritesDb.compileStatement(DELETE);
		selectStmt = favoritesDb.compileStatement(GET_FAVORITE);
		initialized = true;
	}
	
	public synchronized long insertFavorite(ContentItem contentItem) throws DataException
	{
	
		try 
		{
			String cStrings[] = contentItem.serializeContent();
			StringBuilder sb = new StringBuilder();
			// For parts a, b, c this builds "a<>b<>c", with no separator after the last part.
			for(int i=0; i<cStrings.length;i++)
			{
				sb.append(cStrings[i]);
				if(i<cStrings.length-1) {
					sb.append(CONTENT_SEP);
				}	
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The joined text becomes one zip entry in memory; populateContentItem reads back only
			// the first entry.
			ZipOutputStream zout = new ZipOutputStream(baos);
			zout.putNextEntry(new ZipEntry("ContentItem"));
			zout.write(sb.toString().getBytes());
			zout.closeEntry();
			insertStmt.bindString(1, contentItem.getId());
			insertStmt.bindBlob(2, baos.toByteArray());			
			// Returns the new row ID; any exception raised here or above is wrapped as a
			// DataException.
			return insertStmt.executeInsert();			
		}
		catch(Exception ex) 
		{
			throw new DataException(ex);
		}
		
	}
	
	/**
	 * Returns how many rows were removed, 0 when the ID is not stored.
	 */
	public synchronized long deleteFavorite(ContentItem contentItem) 		
	{
		deleteStmt.bindString(1, contentItem.getId());
		return deleteStmt.executeUpdateDelete();
	}
	public synchronized boolean isFavoritePresent(ContentItem contentItem)
	{
		try {
		selectStmt.bindString(1, contentItem.getId());
		// Any exception, such as a null ID being bound, is reported as not present.
		long num = selectStmt.simpleQueryForLong();
		if(num >= 1)
		{
			return true;
		}
		else
		{
			return false;
		}
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	/**
	 * Uses a fresh query instead of a shared compiled statement.
	 */
	public List<ContentItem> getAllFavorites() throws DataException
	{
		try {
		Cursor cursor = 
			favoritesDb.query(FavoritesDefs.FAVORITES_TABLE_NAME, 
					null,
					null,
					null, null, null, null);
		List<ContentItem> list = new ArrayList<ContentItem>();
		// moveToFirst is false on an empty table, which yields an empty list.
		if(cursor.moveToFirst())
		{
			do {
				// A row that fails to decode is skipped, so the remaining favorites are still
				// returned.
				try {
					ContentItem c = populateContentItem(cursor);
					list.add(c);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			} while(cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
		}
		catch(Exception ex)
		{
			throw new DataException(ex);
		}
		
	}

	private ContentItem populateContentItem(Cursor cursor) throws IOException
	{
		ContentItem cItem = new ContentItem();
		 
		// The query selects all columns, so index 0 is ID and index 1 is CONTENT, in table
		// definition order.
		cItem.setId(cursor.getString(0));
		ByteArrayInputStream bais = new ByteArrayInputStream(cursor.getBlob(1));
		ZipInputStream zin = new ZipInputStream(bais);
		zin.getNextEntry();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
	    int len;
	    // Copies the decompressed entry in 1024-byte chunks until read signals the end of the
	    // entry.
	    while ((len = zin.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	   
	    // toString uses the platform default charset, as getBytes did on insert.
	    String dSerialized[] = out.toString().split(CONTENT_SEP);
	    cItem.deSerializeContent(dSerialized);
	    return cItem;
	}

    private class FavoritesOpenHelper extends SQLiteOpenHelper 
    {

		private static final String FAVORITES_TABLE_CREATE =
            "CREATE TABLE " + FavoritesDefs.FAVORITES_TABLE_NAME + " (" +
            FavoritesDefs.KEY_ID + " TEXT PRIMARY KEY, " +
            FavoritesDefs.KEY_CONTENT + " BLOB" +
            ");";
       
        private static final String DATABASE_NAME = "OpenForumApp.db";
        /**
         * SQLiteOpenHelper compares this with the stored version to decide whether onCreate or
         * onUpgrade runs.
         */
        private static final int DATABASE_VERSION = 2;

        FavoritesOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not yet exist.
            db.execSQL(FAVORITES_TABLE_CREATE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }   
    }

}
