/*
 * Makes one gallery page fragment per position and reports a fixed page count given at
 * construction. The visible page is a plain field that callers set and read; nothing here updates
 * it.
 */
package com.belrozo.videobox.conference.ui.view.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrozo.videobox.conference.ui.backstage.GalleryFragment;

/**
 * The pages of a gallery pager: one gallery page fragment per position. The main gallery's pages
 * loop (its first and last positions stand for the last and first pages); a sub gallery's do not.
 * It also knows which page is on screen, -1 while none is.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private final int mPageCount;
    private final boolean mSupportLoop;
    private int mVisiblePage = -1;

    public GalleryPagerAdapter(@NonNull FragmentManager fm, int pageCount, boolean supportLoop) {
        // With this behaviour only the current page's fragment is resumed; the others stay at most
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mPageCount = pageCount;
        mSupportLoop = supportLoop;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call, and each page is given the loop flag.
        return GalleryFragment.newInstance(position, mSupportLoop);
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    public void setVisiblePage(int position) {
        mVisiblePage = position;
    }

    public int getVisiblePage() {
        return mVisiblePage;
    }
}
