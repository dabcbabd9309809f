/*
 * Shows the privacy policy string in a padded TextView inside a ScrollView, built in code without
 * a layout file.
 */
package com.nordetix.photocollage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // setPadding takes pixels, so the inset is 32 px whatever the screen density.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.privacy_policy_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
