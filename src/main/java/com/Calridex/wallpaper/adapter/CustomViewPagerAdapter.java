/*
 * Gives ViewPager pages the view reuse of a list adapter: instantiateItem asks getView for a page
 * and offers it the oldest removed view, and destroyItem detaches a page and queues it for reuse.
 * Each page's key object is the page view itself.
 */
package com.Calridex.wallpaper.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * A PagerAdapter that recycles the page views it removes: getView gets one of them as
 * convertView, or null when none is free.
 */
public abstract class CustomViewPagerAdapter extends PagerAdapter {
	private LinkedList<View> recycledViews = new LinkedList<View>();
	/**
	 * Kept for subclasses; this class never reads it.
	 */
	protected ViewPager viewPager;

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	protected abstract View getView(View convertView, int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// poll takes the head of the queue, or null when it is empty, so getView must build a view
		// for a null convertView and must rebind every field of a reused one.
		View view = getView(recycledViews.poll(), position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// Views join at the tail, so they are reused first in, first out.
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
