package com.dalnevik.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalnevik.base.tab.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * description: BeanViewpager多标题页面适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<TabItem> tabs = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }



    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    /**
     * The adapter keeps its own copy of the caller's list, so later changes to that list reach the
     * pager only through another setTabs.
     */
    public void setTabs(List<TabItem> tabs) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

}
