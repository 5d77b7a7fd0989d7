package com.telrilor.android.openforum.dao;

/**
 * Constant for the build type; true for a production build.
 */
public final class BuildType
{
	/**
	 * A static final boolean is inlined by javac, so callers must recompile when it changes.
	 */
	public static final boolean PROD = true;
}
