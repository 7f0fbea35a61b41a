package com.Calridex.wallpaper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.leon.creatrole.adapter.ResourceAdapt;

import java.util.ArrayList;

/**
 * Pages of wallpaper fragments.
 */
public class BackgroundViewPageAdapter extends ResourceAdapt {

	public BackgroundViewPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
