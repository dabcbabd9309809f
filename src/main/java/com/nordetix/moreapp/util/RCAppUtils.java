/*
 * Opens other apps, store pages and profile pages through ACTION_VIEW intents, and reads facts
 * about installed packages and the device locale. The launch helpers first ask the PackageManager
 * for a launch intent and fall back to a store or download page when the package has none. openUri
 * holds the shared try-then-fallback step.
 */
package com.nordetix.moreapp.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

/**
 * Store links, other apps and app facts.
 */
public class RCAppUtils {

	/**
	 * Opens the app's store page, in the store app when there is one, else in the browser.
	 */
	public static void searchAppInGooglePlay(Context context, String packageName) {
		openUri(context, "market://details?id=" + packageName,
				"https://play.google.com/store/apps/details?id=" + packageName);
	}

	public static void startInstagramUserProfile(Context context, String user) {
		openUri(context, "http://instagram.com/_u/" + user, "http://instagram.com/" + user);
	}

	/**
	 * Starts the installed app, or opens its store page when it is not installed.
	 */
	public static void startApplication(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			searchAppInGooglePlay(context, packageName);
		} else {
			// FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * Starts the installed app, or opens its download url when it is not installed.
	 */
	public static void startApplicationByDownloadUrl(Context context, String url, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			// No fallback is passed, so when nothing handles the url the failure is swallowed and
			// nothing opens.
			openUri(context, url, null);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static String getMetaDataString(Context context, String metaDataName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when the app declares no meta-data, when the key is absent or when its
			// value is not a string.
			return info.metaData == null ? null : info.metaData.getString(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		// Joins language and country with an underscore, e.g. "en_US"; with no country set the
		// result ends in "_".
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 marks a package that is not installed.
			return 0;
		}
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/**
	 * Only the first start is guarded: an ActivityNotFoundException from the fallback start
	 * reaches the caller.
	 */
	private static void openUri(Context context, String uri, String fallbackUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (fallbackUri != null) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}
}
