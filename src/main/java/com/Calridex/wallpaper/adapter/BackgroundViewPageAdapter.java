package com.Calridex.wallpaper.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * Pages of wallpaper fragments: the type of LauncherActivity's adapter field, which nothing sets.
 */
public abstract class BackgroundViewPageAdapter extends PagerAdapter {
}
