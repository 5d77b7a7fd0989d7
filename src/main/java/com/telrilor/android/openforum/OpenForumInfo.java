package com.telrilor.android.openforum;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

/**
 * This class can be injected/requested in any class that would (in the
 * beautiful Guice way) like to know the user's current version.
 */
public class OpenForumInfo {
	
	/**
	 * Injectable Constructor
	 * 
	 * @param app
	 *            The application to look up the running version name
	 *            from.
	 */
	@Inject
	public OpenForumInfo(final Application app) {
		PackageInfo packageInfo = null;
		// These defaults stay if any lookup in the try block throws, so versionCode then reads 1.
		int packageVersion = 1;
		String versionName = "unknown";
		String theCarrier = "unknown";
		// Steps run in order, so a carrier read before a failing package lookup is kept while the
		// version fields keep their defaults.
		try {
			final TelephonyManager man = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
			theCarrier = man.getNetworkOperatorName();
			final Context context = app.getApplicationContext();
			packageInfo = context.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
			packageVersion = packageInfo.versionCode;
		} catch (final Exception ignoreException) {
			// Ignore exception.
		}

		// This runs outside the try block, so a failure reading the app name is not swallowed and
		// the constructor throws.
		this.appName = app.getString(R.string.app_name);
		this.versionName = versionName;
		this.versionCode = packageVersion;
		this.deviceManufacturer = Build.MANUFACTURER;
		this.deviceModel = Build.MODEL;
		this.carrier = theCarrier;
		this.OSVersion = Build.VERSION.RELEASE;
		
	}


	/**
	 * The application name, i.e., "OpenForum"
	 */
	public final String appName;

	/**
	 * The current running version, i.e, 1.0;
	 */
	public final String versionName;

	/**
	 * The version code, i.e. 1
	 */
	public final int versionCode;
	/**
	 * Android Device Manufacturer, i.e., Samsung
	 */
	public final String deviceManufacturer;
	/**
	 * Android Device Model, i.e., Galaxy SII
	 */
	public final String deviceModel;
	/**
	 * The Carrier Name, i.e., AT&T
	 */
	public final String carrier;
	/**
	 * The Devices OS Version
	 */
	public final String OSVersion;

}
