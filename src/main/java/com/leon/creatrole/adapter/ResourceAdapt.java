/*
 * Serves a list's fragments by index and uses its size as the page count. FragmentPagerAdapter
 * calls getItem only when its manager has no fragment for a position yet, so the same instance is
 * detached and reattached as pages scroll.
 */
package com.leon.creatrole.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages a fixed list of fragments, one page per fragment in list order.
 */
public class ResourceAdapt extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public ResourceAdapt(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions run from 0 to size - 1; the list is held by reference, so later changes to it
		// also change getCount.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
