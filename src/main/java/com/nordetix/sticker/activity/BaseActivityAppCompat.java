/*
 * Sets up the layout's toolbar as the support action bar with a title and up button, and wires a
 * navigation drawer to the activity when the activity handles drawer items. isNeedUnLock is
 * static, so one flag is shared by every subclass.
 */
package com.nordetix.sticker.activity;

import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nordetix.photocollage.R;

/**
 * Base of the collage home and its preview screens: the toolbar with its title and an up button,
 * and the drawer items for a screen that handles them.
 */
public class BaseActivityAppCompat extends AppCompatActivity {
    /** Set while an item is waiting to be unlocked; the pages clear it when a preview returns. */
    public static boolean isNeedUnLock = false;
    public boolean isAppodealAdshow = false;

    /**
     * Uses the layout's Toolbar (id toolbar) as the action bar. A NavigationView (id nav_view) in
     * the layout reports its items to this activity when it implements the listener.
     */
    protected void initToolBar(String title) {
        // Must run after setContentView, since these views are looked up in the content.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Without a toolbar view, any action bar from the theme is used; with none at all, the
        // title and up button are skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        View nav = findViewById(R.id.nav_view);
        // Both must hold, a NavigationView at nav_view and an activity that implements its item
        // listener; otherwise no listener is set.
        if (nav instanceof NavigationView && this instanceof NavigationView.OnNavigationItemSelectedListener) {
            ((NavigationView) nav).setNavigationItemSelectedListener((NavigationView.OnNavigationItemSelectedListener) this);
        }
    }
}
