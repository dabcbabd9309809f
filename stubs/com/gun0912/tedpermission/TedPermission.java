// Stand-in for the TedPermission library (not served): asks through the platform's permission request and tells the listener the outcome.
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {
	private final Context context;
	private PermissionListener listener;
	private String deniedMessage;
	private String[] permissions = new String[0];

	public TedPermission(Context context) {
		this.context = context;
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setDeniedMessage(String deniedMessage) {
		this.deniedMessage = deniedMessage;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	/**
	 * Reports a grant at once when every permission is held; else asks for the missing ones.
	 * The context must be a FragmentActivity.
	 */
	public void check() {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// With no permissions set, this stub reports a grant; TedPermission throws
		// IllegalArgumentException instead, as it also does when no listener is set.
		if (missing.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.request = this;
		((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
				.add(fragment, "TedPermission").commitNowAllowingStateLoss();
		fragment.requestPermissions(missing.toArray(new String[missing.size()]), 1);
	}

	private void onResult(String[] asked, int[] grantResults) {
		ArrayList<String> denied = new ArrayList<String>();
		for (int i = 0; i < asked.length; i++) {
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(asked[i]);
			}
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		if (deniedMessage != null) {
			// This stub's denied dialog has only an OK button; TedPermission's also offers the
			// app's settings screen.
			new AlertDialog.Builder(context).setMessage(deniedMessage)
					.setPositiveButton(android.R.string.ok, null).show();
		}
		listener.onPermissionDenied(denied);
	}

	/** Receives the answer of the platform's request. */
	public static class RequestFragment extends Fragment {
		TedPermission request;

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (request != null) {
				request.onResult(permissions, grantResults);
			}
		}
	}
}
