/*
 * Supplies a view pager with one page per category item, each page titled by the item's category
 * name. getItem builds page fragments lazily and caches them by category name. Position 0 gets a
 * TabMainFragment. Every other position gets a TabOtherFragment whose arguments carry that item's
 * category id. The constructor copies the item list once, so getCount, getPageTitle and getItem
 * all index that same snapshot.
 */
package com.yy.peiwan.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yy.peiwan.ui.fragment.TabMainFragment;
import com.yy.peiwan.ui.fragment.TabOtherFragment;
import com.garvato.core.ent.peiwan.protocols.QueryCategoryListResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {
    List<QueryCategoryListResp.CategoryItem> categoryItems = new ArrayList<QueryCategoryListResp.CategoryItem>();
    /**
     * Keyed by category name, not position, so two items with the same name share one fragment
     * instance.
     */
    HashMap<String, Fragment> fragmentCache = new HashMap<>();

    public MainFragmentAdapter(FragmentManager fragmentManager, List<QueryCategoryListResp.CategoryItem> list) {
        super(fragmentManager);
        // The adapter's own list is filled here, so later changes to the caller's list do not
        // change the page count or order.
        categoryItems.clear();
        categoryItems.addAll(list);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryItems.get(position).category_name;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentCache.get(categoryItems.get(position).category_name);
        if (fragment == null) {
            if (position == 0) {
                fragment = TabMainFragment.getInstance();
            } else {
                fragment = TabOtherFragment.getInstance();
                Bundle bundle = new Bundle();
                // Only non-first pages receive a category id; the first page is created without
                // arguments.
                bundle.putLong("extra_category_id", categoryItems.get(position).category_id);
                fragment.setArguments(bundle);
            }
            fragmentCache.put(categoryItems.get(position).category_name, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return categoryItems.size();
    }
}
