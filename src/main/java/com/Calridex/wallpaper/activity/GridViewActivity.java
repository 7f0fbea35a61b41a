/*
 * Starts an asynchronous load of all wallpapers into datas through ParseJson, using the app's
 * Volley queue. The result comes back as a message on handler; on LOAD_COMPLETE it builds the
 * GridViewAdapter with the caller's "currentpage" extra and attaches it to the grid. A tap marks
 * the item, returns its position as the "position" extra and closes. The close button closes with
 * no result set. Every exit goes through finish, which plays the top push animation.
 */
package com.Calridex.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.ParseJson;
import com.Calridex.wallpaper.adapter.GridViewAdapter;
import com.Calridex.wallpaper.application.CustomApplication;
import com.Calridex.wallpaper.entity.WallpaperBackgroundEntity;

import java.util.ArrayList;

/**
 * All wallpapers in a grid, the current page marked. A tap returns its position to
 * LauncherActivity with result code 1.
 */
public class GridViewActivity extends Activity {
	/**
	 * The code that ParseJson is told to send on success; handleMessage treats any other code as a
	 * connection failure and shows a toast.
	 */
	private static final int LOAD_COMPLETE = 1;

	private CustomApplication app;
	private GridView gridView;
	private GridViewAdapter adapter;
	private ArrayList<WallpaperBackgroundEntity> datas = new ArrayList<WallpaperBackgroundEntity>();

	/**
	 * The handler is created with the activity on the main thread, so its messages run there and
	 * may touch the grid.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_COMPLETE) {
				// The adapter is built only once datas has been filled. Until then the grid has no
				// adapter and so no items to tap, which keeps adapter non-null in the click
				// listener.
				adapter = new GridViewAdapter(GridViewActivity.this, datas, app.getmQueue(), app,
						getIntent().getIntExtra("currentpage", 0));
				adapter.setGridView(gridView);
				gridView.setAdapter(adapter);
			} else {
				Toast.makeText(getApplicationContext(), R.string.connect_error_message, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gridview);
		app = (CustomApplication) getApplication();
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.updateView(position);
				// The position indexes the loaded list, which the caller reads from the result
				// intent along with result code BACKGROUND_COMPLETE.
				setResult(LauncherActivity.BACKGROUND_COMPLETE, new Intent().putExtra("position", position));
				finish();
			}
		});
		findViewById(R.id.floatButtonOff).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The timestamp is the current time in whole seconds, cut down by integer division: 12,345
		// ms gives 12.
		ParseJson.getWallpaperAll(app.getmQueue(), System.currentTimeMillis() / 1000, datas, handler, LOAD_COMPLETE);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}
}
