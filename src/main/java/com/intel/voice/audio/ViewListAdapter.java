/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the view at a
 * position to the pager and returns that same view as the page key. That is why isViewFromObject
 * can compare by identity, and why destroyItem can remove the page by looking up its position in
 * the list again.
 */
package com.intel.voice.audio;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @功能描述 说明：ViewPager的页面适配器
 */
public final class ViewListAdapter extends PagerAdapter {
    /**
     * Raw list; every element must be a View, since the methods cast each one.
     */
    private List views;

    public ViewListAdapter(List list) {
        views = list;
    }

    /**
     * Removes the view found by position in the list, not the passed object; the two are the same
     * view.
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) views.get(position));
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    /**
     * Pages have no titles.
     */
    @Override
    public final CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Each view can sit in the pager only once, so the pager has to destroy it before
     * instantiating it again.
     */
    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) views.get(position), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
