/*
 * Fills a grid with wallpaper entries: each cell fades in a thumbnail fetched through Volley's
 * ImageLoader, shows the month and day of the entry's online time, and shows a highlight
 * background only on the cell at currentpage. setGridView must be called before updateView, which
 * reads the grid's on-screen children. updateView moves the highlight by toggling those children
 * directly instead of rebinding, then stores the target so later getView calls draw the highlight
 * on the same position.
 */
package com.Calridex.wallpaper.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.BitmapCache;
import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.application.CustomApplication;
import com.Calridex.wallpaper.entity.WallpaperBackgroundEntity;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

/**
 * 主页壁纸GridView适配器
 * 
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WallpaperBackgroundEntity> entitys;
	private RequestQueue mQueue;
	private CustomApplication app;
	private GridView gridView;
	/**
	 * Position of the highlighted cell, set from the constructor and replaced by every updateView
	 * call.
	 */
	private int currentpage;

	public GridViewAdapter(Context context,
			ArrayList<WallpaperBackgroundEntity> entitys, RequestQueue mQueue,
			CustomApplication app, int currentpage) {
		this.context = context;
		this.entitys = entitys;
		this.mQueue = mQueue;
		this.app = app;
		this.currentpage = currentpage;
	}

	@Override
	public int getCount() {

		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setGridView(GridView gv) {
		this.gridView = gv;
	}

	/**
	 * 图片点击时的操作
	 * 
	 * @param target
	 */
	public void updateView(int target) {
		int firstVisible = gridView.getFirstVisiblePosition();
		// getChildAt counts from the first on-screen cell, so position 9 with first visible 6 is
		// child 3. A target above the screen skips the toggling but still becomes currentpage
		// below.
		if (target - firstVisible >= 0) {
			View item_grid1 = gridView.getChildAt(target - firstVisible);
			ViewHolder holder1 = new ViewHolder();
			holder1.imageViewBg = (ImageView) item_grid1
					.findViewById(R.id.img_item_grid_bg);
			holder1.imageViewBg.setVisibility(View.VISIBLE);

			// The previous highlight may be scrolled off screen, where getChildAt returns null. In
			// that case only the new target is shown. The target becomes currentpage, which
			// getView highlights from now on.
			View item_grid2 = gridView.getChildAt(currentpage - firstVisible);
			ViewHolder holder2 = new ViewHolder();
			if(item_grid2!=null){
				holder2.imageViewBg = (ImageView) item_grid2
						.findViewById(R.id.img_item_grid_bg);
				holder2.imageViewBg.setVisibility(View.GONE);
			}
		}
		currentpage = target;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_item_grid);
			holder.imageViewBg = (ImageView) convertView
					.findViewById(R.id.img_item_grid_bg);
			holder.tvMonth = (TextView) convertView
					.findViewById(R.id.text_month_item_grid);
			holder.tvDay = (TextView) convertView
					.findViewById(R.id.text_day_item_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind builds its own ImageLoader around a fresh BitmapCache instance.
		ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
				holder.imageView, R.drawable.thimnail_loading,
				R.drawable.thimnail_loading);
		// A recycled row drops the request of the item it showed before, so that answer cannot
		// land on this item.
		if (holder.imageView.getTag() != null) {
			((ImageLoader.ImageContainer) holder.imageView.getTag()).cancelRequest();
		}
		// The size part of the URL takes 166 of every 720 screen pixels in integer maths, so a
		// 1080-pixel screen gives 1080*166/720 = 249. The returned container is kept in the tag
		// for the cancel check on this row's next bind.
		holder.imageView.setTag(imageLoader.get(
				entitys.get(position).getThumnailUrl()
						+ Tools.get7NImageSuffix(app.getScreenPoint().x * 166
								/ 720), imageListener));
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(300);
		holder.imageView.startAnimation(alphaAnim);
		// Cleared on every bind so a recycled cell does not keep the highlight of the position it
		// showed before. The check below turns it back on for currentpage.
		holder.imageViewBg.setVisibility(View.GONE);

		Time onlineTime = new Time();
		onlineTime.set(entitys.get(position).getOnlineTime());
		// Time counts months from 0, hence the +1. monthDay already starts at 1.
		holder.tvMonth.setText(Tools.changeMonth(onlineTime.month + 1));
		holder.tvDay.setText(Tools.changeDate(onlineTime.monthDay));

		if (position == currentpage) {
			holder.imageViewBg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		ImageView imageViewBg;
		TextView tvMonth, tvDay;
	}
}
