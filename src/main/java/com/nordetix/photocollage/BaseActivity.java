package com.nordetix.photocollage;

import android.app.Activity;

/**
 * Base of the app's plain (non-AppCompat) screens.
 */
public class BaseActivity extends Activity {
}
