package com.nordetix.sticker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.sticker.fragment.MainFilterFragment;
import com.nordetix.sticker.fragment.MainGridFragment;
import com.nordetix.sticker.fragment.MainLivePaperFragment;
import com.nordetix.sticker.fragment.MainPhotoFragment;
import com.nordetix.sticker.fragment.MainScrapFragment;

import java.util.List;

/**
 * The collage home's pages, in the order of R.array.tab_array: template plugins, grids, scrapbook,
 * sticker plugins, live wallpapers and the saved photos.
 */
public class MainPicFragmentAdapter extends FragmentPagerAdapter {
    private final List<String> mTitles;
    private final SparseArray<Fragment> mRegistered = new SparseArray<>();

    public MainPicFragmentAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MainFilterFragment.newInstance(MainPicActivity.TAG_TEMPLATE);
            case 1:
                return MainGridFragment.newInstance();
            case 2:
                return MainScrapFragment.newInstance();
            case 3:
                return MainFilterFragment.newInstance(MainPicActivity.TAG_STICKER);
            case 4:
                return MainLivePaperFragment.newInstance();
            default:
                return MainPhotoFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegistered.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mRegistered.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @return the page's fragment while the pager holds it, else null.
     */
    public Fragment getRegisteredFragment(int position) {
        return mRegistered.get(position);
    }
}
