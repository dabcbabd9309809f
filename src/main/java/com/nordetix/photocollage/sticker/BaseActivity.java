package com.nordetix.photocollage.sticker;

/**
 * Base of the sticker screens: the app's plain screen with the platform action bar.
 */
public class BaseActivity extends com.nordetix.photocollage.BaseActivity {
}
