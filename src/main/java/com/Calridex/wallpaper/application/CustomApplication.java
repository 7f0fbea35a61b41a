package com.Calridex.wallpaper.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.leon.creatrole.utils.Constants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Application-wide holder for the Volley request queue, the shared ImageLoader, the display
 * options and the screen size set by callers.
 */
public class CustomApplication extends Application {
	
	private RequestQueue mQueue;
	private Point screenPoint;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	@Override
	public void onCreate() {
		super.onCreate();
		mQueue = Volley.newRequestQueue(this);
		// Download folder inside the app's private files dir; the trailing slash lets callers
		// append file names directly. The image loader's disc cache is built from it.
		Constants.IMAGE_CREATEPATH = getApplicationContext().getFilesDir().getPath()+"/CalriDex/downLoad/";
		initImageloader();
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public RequestQueue getmQueue() {
		return mQueue;
	}
	
	public Point getScreenPoint() {
		return screenPoint;
	}

	public void setScreenPoint(Point screenPoint) {
		this.screenPoint = screenPoint;
		// The role maker reads the same size under its own name.
		com.leon.creatrole.utils.Tools.screenWH = screenPoint;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 初始化 imageloader
	 */
	public void initImageloader(){
		imageLoader = ImageLoader.getInstance();
		File cacheDir = new File(Constants.IMAGE_CREATEPATH+"UniversalImageLoader/Cache/");
		// Four loader threads, a memory cache capped at 1,000,000 that evicts the least used
		// images, and a disc cache with no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(4)
				.memoryCache(new UsingFreqLimitedMemoryCache(1000000))
				.discCache(new UnlimitedDiscCache(cacheDir))
				.build();
		imageLoader.init(config);
	}
	
	/**
	 * Stops pending loads first so nothing refills the caches while they are cleared.
	 */
	public void clearImageLoader(){
		imageLoader.stop();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}
}
