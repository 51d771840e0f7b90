/*
 * Pages a fixed list of fragments in a ViewPager. Page ids and positions come from fragment
 * identity, so notifyDataSetChanged picks up changes to the list. When needDestory is false, pages
 * that leave the visible range keep their fragments attached instead of being detached.
 */
package com.fenralia.app.assembly.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments for a ViewPager; with needDestory false a page left behind keeps its
 * fragment.
 */
public class CatalogContentFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is kept, not copied, so changes to it take effect on the next
     * notifyDataSetChanged.
     */
    private final List<Fragment> fragments;
    public boolean needDestory = true;

    public CatalogContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter names each fragment by this id. An identity-based id lets a new
        // fragment at a reused position get its own name, instead of being matched with the old
        // one.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: with [A, B, C] and B removed, C reports 1 and B reports POSITION_NONE, so B's
        // page is dropped and C moves left.
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Fragments removed from the list are destroyed in any case. Fragments still listed are
        // kept only while needDestory is false.
        if (needDestory || !fragments.contains(object)) super.destroyItem(container, position, object);
    }

    public boolean getNeedDestory() {
        return needDestory;
    }

    public void setNeedDestory(boolean needDestory) {
        this.needDestory = needDestory;
    }
}
