/*
 * Stand-in for the analytics SDK's AppMeasurement, which no package registry serves. It holds only
 * the members the app uses. track() and trackLink() run doPlugins when usePlugins is set, then log
 * the hit they would send with android.util.Log (tag "AppMeasurement"); nothing is sent anywhere.
 */
package com.omniture;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.regex.Pattern;

public class AppMeasurement {

	public static final String TAG = "AppMeasurement";

	/**
	 * The public String fields that a hit can carry, found once.
	 */
	private static final Field[] HIT_VARIABLES = Arrays.stream(AppMeasurement.class.getDeclaredFields())
			.filter(f -> f.getType() == String.class && Modifier.isPublic(f.getModifiers())
					&& !Modifier.isStatic(f.getModifiers()) && !f.getName().startsWith("account")
					&& !f.getName().startsWith("trackingServer"))
			.toArray(Field[]::new);

	public interface DoPlugins {
		void doPlugins(AppMeasurement s);
	}

	public String account = "";
	public String trackingServer = "";
	public String trackingServerSecure = "";
	/**
	 * debugTracking is never read in this stub, which logs every hit at info level whether or not
	 * it is set; in the library, this flag is what turns on logging of the request it builds.
	 */
	public boolean debugTracking;
	public boolean ssl;
	public boolean usePlugins;
	public DoPlugins doPlugins;

	// Hit variables: cleared by clearVars; a non-empty one goes out with a hit.
	public String pageName = "", hier1 = "", events = "", products = "", linkTrackVars = "", linkTrackEvents = "";
	public String prop3 = "", prop5 = "", prop6 = "", prop7 = "", prop8 = "", prop9 = "", prop10 = "", prop11 = "",
			prop12 = "", prop13 = "", prop14 = "", prop15 = "", prop16 = "", prop17 = "", prop18 = "", prop21 = "",
			prop22 = "", prop25 = "", prop26 = "", prop32 = "", prop34 = "", prop35 = "", prop41 = "", prop43 = "",
			prop44 = "", prop49 = "", prop50 = "", prop66 = "";
	public String eVar6 = "", eVar7 = "", eVar9 = "", eVar10 = "", eVar11 = "", eVar13 = "", eVar14 = "", eVar15 = "",
			eVar16 = "", eVar17 = "", eVar18 = "", eVar19 = "", eVar25 = "", eVar41 = "", eVar42 = "", eVar43 = "",
			eVar44 = "", eVar45 = "", eVar49 = "", eVar50 = "", eVar52 = "", eVar66 = "", eVar68 = "", eVar69 = "";

	/**
	 * Sends a page view.
	 */
	public void track() {
		send("page", null);
	}

	/**
	 * Sends a link hit of the given type ("o" custom, "d" download, "e" exit) with only the
	 * variables named in linkTrackVars.
	 */
	public void trackLink(String linkURL, String linkType, String linkName) {
		// Only linkTrackVars filters the variables here, and linkTrackEvents is never applied, so
		// with "events" listed every event goes out; the library also drops events that
		// linkTrackEvents does not name.
		send("link type=" + linkType + " name=" + linkName + (linkURL != null ? " url=" + linkURL : ""),
				Arrays.asList(splitString(linkTrackVars, ",")));
	}

	public void clearVars() {
		for (Field field : HIT_VARIABLES) {
			if (!field.getName().startsWith("linkTrack")) {
				set(field, "");
			}
		}
	}

	protected String[] splitString(String s, String delim) {
		return s.split(Pattern.quote(delim));
	}

	private void send(String kind, java.util.List<String> only) {
		if (usePlugins && doPlugins != null) {
			doPlugins.doPlugins(this);
		}
		StringBuilder hit = new StringBuilder(kind).append(" account=").append(account)
				.append(" server=").append(ssl ? trackingServerSecure : trackingServer);
		for (Field field : HIT_VARIABLES) {
			String name = field.getName();
			String value = get(field);
			boolean listed = only == null ? !name.startsWith("linkTrack") : only.contains(name);
			if (listed && value != null && value.length() > 0) {
				hit.append('&').append(name).append('=').append(value);
			}
		}
		Log.i(TAG, hit.toString());
	}

	private String get(Field field) {
		try {
			return (String) field.get(this);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private void set(Field field, String value) {
		try {
			field.set(this, value);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
