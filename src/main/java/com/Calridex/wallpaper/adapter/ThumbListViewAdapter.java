/*
 * Fills a list of wallpaper thumbnails: each row is a LinearLayout inflated from list_item_thumb.
 * Its ImageView gets the entry's thumbnail URL plus a size suffix through Volley, and the row
 * slides in whenever it is bound. A row view is reused as is, with no holder, so the image view is
 * looked up on each bind.
 */
package com.Calridex.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.BitmapCache;
import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.application.CustomApplication;
import com.Calridex.wallpaper.entity.WallpaperBackgroundEntity;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

/**
 * 主页本地壁纸缩略图片
 * 
 */
public class ThumbListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WallpaperBackgroundEntity> entitys;
	private RequestQueue mQueue;
	private CustomApplication app;

	public ThumbListViewAdapter(Context context,
			ArrayList<WallpaperBackgroundEntity> entitys, RequestQueue mQueue,
			CustomApplication app) {
		this.context = context;
		this.entitys = entitys;
		this.mQueue = mQueue;
		this.app=app;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout layout;
		ImageView imageView;
		if (convertView != null) {
			layout = (LinearLayout) convertView;
		} else {
			layout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.list_item_thumb, null);
		}
		imageView = (ImageView) layout.findViewById(R.id.img_item_thumb);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
				R.drawable.thimnail_loading,
				R.drawable.thimnail_loading);
		// A new loader with its own BitmapCache instance is built per bind.
		ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
		// A recycled row drops the request of the item it showed before, so that answer cannot
		// land on this item.
		if (imageView.getTag() != null) {
			((ImageLoader.ImageContainer) imageView.getTag()).cancelRequest();
		}
		// Same size rule as the main grid: 166 of every 720 screen pixels in integer maths, so a
		// 1440-pixel screen gives 332. The container goes in the tag for the cancel check above on
		// this row's next bind.
		imageView.setTag(imageLoader.get(entitys.get(position).getThumnailUrl()+Tools.get7NImageSuffix(app.getScreenPoint().x * 166 / 720), listener));
		// Attached on every bind, recycled rows included.
		layout.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_in));

		return layout;
	}

}
