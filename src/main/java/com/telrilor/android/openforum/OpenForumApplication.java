package com.telrilor.android.openforum;

import java.util.List;

import roboguice.application.RoboApplication;

/**
 * The RoboApplication instance which polls our OpenForumModule for injector gen
 */
public class OpenForumApplication extends RoboApplication {

	@Override
	protected void addApplicationModules(List<com.google.inject.Module> modules) {
		// Adds the OpenForumModule bindings, with their singletons, to the app injector.
		modules.add(new OpenForumModule());
	}
}
