package com.nordetix.sticker.baseadapter.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves half the spacing on every side of each item, so neighbours are one spacing apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHalf;

    public SpaceItemDecoration(int spacing) {
        mHalf = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalf, mHalf, mHalf, mHalf);
    }
}
