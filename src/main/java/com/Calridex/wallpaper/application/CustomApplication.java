package com.Calridex.wallpaper.application;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.Calridex.wallpaper.Utils.FileUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.leon.creatrole.DataBase.DBBasePoint;
import com.leon.creatrole.DataBase.DBCharacter;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.DataBase.DBSceneElement;
import com.leon.creatrole.entity.BasePoint_Entity;
import com.leon.creatrole.entity.Material_Entity;
import com.leon.creatrole.utils.Constants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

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
		if (!getDatabasePath(Constants.DATABASE_NAME).exists()) {
			initDatabase();
		}
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	/**
	 * First start: the four helpers share one database file, so only the first one opened would get
	 * its table; all four are made here. Then the part catalog (assets material.csv and
	 * basepoint.csv) is loaded, and the default parts' images (assets parts/) are copied to where
	 * HeadShow reads them.
	 */
	private void initDatabase() {
		DBCharacter dbCharacter = new DBCharacter(this);
		DBBasePoint dbBasePoint = new DBBasePoint(this);
		SQLiteDatabase db = dbCharacter.getWritableDatabase();
		dbBasePoint.onCreate(db);
		new DBFaceDetail(this).onCreate(db);
		new DBSceneElement(this).onCreate(db);
		db.close();
		try {
			for (String[] c : readCsv("material.csv")) {
				dbCharacter.insert(new Material_Entity(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9]));
			}
			for (String[] c : readCsv("basepoint.csv")) {
				BasePoint_Entity entity = new BasePoint_Entity();
				entity.setSid(c[0]);
				entity.setPid(c[1]);
				entity.setBasePoint(c[2]);
				entity.setPointX(c[3]);
				entity.setPointY(c[4]);
				entity.setName(c[5]);
				entity.setPic(c[6]);
				entity.setSex(c[7]);
				dbBasePoint.insert(entity);
			}
			new File(Constants.IMAGE_CREATEPATH + "src/").mkdirs();
			for (String name : getAssets().list("parts")) {
				FileUtil.copyStream(getAssets().open("parts/" + name), Constants.IMAGE_CREATEPATH + "src/" + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The rows of a csv file in assets, without its header line. */
	private ArrayList<String[]> readCsv(String name) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(name), "UTF-8"));
		ArrayList<String[]> rows = new ArrayList<String[]>();
		reader.readLine();
		for (String line; (line = reader.readLine()) != null;) {
			rows.add(line.split(",", -1));
		}
		reader.close();
		return rows;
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
