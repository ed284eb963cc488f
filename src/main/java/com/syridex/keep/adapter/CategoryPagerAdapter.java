/*
 * Supplies one KeepListFragment per category to a pager, and tells each fragment its category id
 * through the extra_id argument.
 */
package com.syridex.keep.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syridex.keep.bean.KeepCategoryData;
import com.syridex.keep.fragment.KeepListFragment;

import java.util.List;

/**
 * One plan list a category.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private final List<KeepCategoryData.CategoryBean> categories;

    public CategoryPagerAdapter(FragmentManager fm, List<KeepCategoryData.CategoryBean> categories) {
        super(fm);
        // The list is kept as given and not copied; getCount and getItem read it live, but nothing
        // here notifies the pager of changes.
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The tests look pages up by this argument, for example -1 for the completed tab.
        args.putInt("extra_id", categories.get(position).getId());
        Fragment fragment = new KeepListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }
}
