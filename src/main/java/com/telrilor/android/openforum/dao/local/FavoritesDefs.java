/*
 * Table and column names from which the favorites SQL is built.
 */
package com.telrilor.android.openforum.dao.local;

public interface FavoritesDefs
{
	public static final String FAVORITES_TABLE_NAME = "favorites";
	public static final String KEY_ID = "ID";
	public static final String KEY_CONTENT = "CONTENT";
}
