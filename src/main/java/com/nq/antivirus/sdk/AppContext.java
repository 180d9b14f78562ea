/*
 * Keeps the SDK's Application and application Context in static fields for code without a context
 * of its own; both getters answer null until set has run.
 */
package com.nq.antivirus.sdk;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's process-wide context, set by ScanController.init. debugMode turns on the SDK's logs.
 */
public class AppContext {
	public static boolean debugMode = false;

	private static Application application;
	private static Context context;

	/**
	 * ctx is dereferenced unconditionally, so a null ctx throws even when app is given; app may be
	 * null and is then stored as null.
	 */
	static void set(Application app, Context ctx) {
		application = app;
		context = ctx.getApplicationContext();
	}

	public static Application getApplication() {
		return application;
	}

	public static Context getContext() {
		return context;
	}
}
