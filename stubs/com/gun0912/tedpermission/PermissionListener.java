// Stand-in for the TedPermission library (not served): the listener that gets the outcome of a request.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

	void onPermissionGranted();

	void onPermissionDenied(ArrayList<String> deniedPermissions);
}
