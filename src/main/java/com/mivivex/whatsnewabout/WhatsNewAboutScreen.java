/*
 * Both dialogs go through showDialog. It titles them with the app name and version name, loads the
 * message from a raw resource and adds an Upgrade button that opens the store page of the paid
 * package. show compares the version code stored in the activity's own preferences with the
 * installed one. The what's new text therefore appears on the first launch of each version and
 * never again for that version.
 */
package com.mivivex.whatsnewabout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

// Shows the what's new text once for each app version, and the about text on request
public class WhatsNewAboutScreen {

	private static final String LAST_VERSION_KEY = "whatsnew_version_code";

	private final Activity mActivity;
	private final int mAppNameId, mAboutId, mWhatsNewId, mPaidPackageId;

	public WhatsNewAboutScreen(Activity activity, int appNameId, int aboutId, int whatsNewId, int paidPackageId) {
		mActivity = activity;
		mAppNameId = appNameId;
		mAboutId = aboutId;
		mWhatsNewId = whatsNewId;
		mPaidPackageId = paidPackageId;
	}

	public void show() {
		PackageInfo info = getPackageInfo();
		SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
		// -1 is the default when nothing is stored, so a first install always differs from the
		// installed code.
		if (prefs.getInt(LAST_VERSION_KEY, -1) != info.versionCode) {
			// Stored with commit before the dialog shows, so a later launch of the same version
			// skips it even if this dialog is never dismissed.
			prefs.edit().putInt(LAST_VERSION_KEY, info.versionCode).commit();
			showDialog(mWhatsNewId);
		}
	}

	public void about() {
		showDialog(mAboutId);
	}

	private void showDialog(int rawId) {
		new AlertDialog.Builder(mActivity)
				.setTitle(mActivity.getString(mAppNameId) + " " + getPackageInfo().versionName)
				.setMessage(readRaw(rawId))
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton("Upgrade", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://market.android.com/details?id=" + mActivity.getString(mPaidPackageId))));
					}
				})
				.show();
	}

	private PackageInfo getPackageInfo() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this should not occur; it is rethrown
			// unchecked rather than declared.
			throw new IllegalStateException(e);
		}
	}

	private String readRaw(int rawId) {
		InputStream in = mActivity.getResources().openRawResource(rawId);
		try {
			// The \A delimiter matches only at the start of input, so next returns the whole
			// resource as one token; an empty resource makes next throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
	}
}
