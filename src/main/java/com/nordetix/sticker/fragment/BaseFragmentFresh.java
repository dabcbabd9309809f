/*
 * Base for pull-to-refresh fragments; it keeps the inflated root and the refresh layout in
 * protected fields for subclasses to use.
 */
package com.nordetix.sticker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.photocollage.R;

/**
 * A page with pull-to-refresh: inflates getLayoutId(), whose SwipeRefreshLayout (id
 * id_swipe_refresh) calls onRefreshEvent, then hands over to afterCreate.
 */
public abstract class BaseFragmentFresh extends Fragment {
    protected View mRootView;
    protected SwipeRefreshLayout mSwipeLayout;

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    protected abstract void onRefreshEvent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves adding the view to the container to the fragment manager; attaching
        // it here would make that step fail.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Every layout returned by getLayoutId must hold a SwipeRefreshLayout with this id, or the
        // next line throws.
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.id_swipe_refresh);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshEvent();
            }
        });
        // Called only after both fields are set, so subclasses can use them here.
        afterCreate(savedInstanceState);
        return mRootView;
    }
}
