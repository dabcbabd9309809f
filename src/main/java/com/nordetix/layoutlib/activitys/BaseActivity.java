/*
 * Fixes the start-up order of the library's screens. A subclass stores its layout id with
 * setParentContentView before calling super.onCreate. onCreate then sets that layout and runs
 * findAllView, init and setListener in that order, so init can use the found views and listeners
 * attach after setup.
 */
package com.nordetix.layoutlib.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.nordetix.layoutlib.R;

/**
 * Base of the layout-library screens: a subclass names its layout with setParentContentView
 * before super.onCreate, which then shows it and calls findAllView, init and setListener.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private int parentLayoutId;

    protected void setParentContentView(int layoutId) {
        parentLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(parentLayoutId);
        findAllView();
        init();
        setListener();
    }

    protected abstract void findAllView();

    protected abstract void init();

    protected abstract void setListener();

    /**
     * Makes the layout's tb_toolbar the action bar, with the title and an up button.
     */
    protected void initToolBar(String title) {
        // The layout must contain tb_toolbar; otherwise findViewById returns null and setTitle
        // throws.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
