/*
 * Shows an ad layout with close and download buttons. Download enqueues the apk with the system
 * DownloadManager, keeps the returned id and dismisses the dialog. completeReceiver, registered on
 * the given context while the dialog is built, waits for ACTION_DOWNLOAD_COMPLETE with that id,
 * looks up the file's local URI and starts an ACTION_VIEW of it typed as an apk.
 */
package com.Calridex.wallpaper.view;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.Calridex.wallpaper.R;

/**
 * Ad for the promoted app (layout dialog_ad). Its download button fetches the apk with the
 * DownloadManager; completeReceiver opens the downloaded apk for install. The dialog registers
 * completeReceiver on the context it is given, which unregisters it.
 */
public class CustomAdDialog extends Dialog {

	private static final String APK_URL = "http://api.wallpaper.example/app/facecover.apk";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	public BroadcastReceiver completeReceiver;
	private Context context;
	/**
	 * Holds -1 until download has enqueued a request.
	 */
	private long downloadId = -1;

	public CustomAdDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dialog_ad);
		findViewById(R.id.btn_close_ad).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btn_download_facecover).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				download();
				// The dialog can close at once, since the download and the receiver outlive it.
				dismiss();
			}
		});
		completeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context ctx, Intent intent) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// This broadcast fires for every finished download on the device, so only the one
				// this dialog started goes further.
				if (id != downloadId) {
					return;
				}
				DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
				// The query returns at most the one row for this id; moveToFirst is false when
				// that download no longer exists.
				Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
				if (c.moveToFirst()) {
					String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.parse(localUri), APK_TYPE);
					// NEW_TASK lets startActivity run from a context that is not an activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(install);
				}
				c.close();
			}
		};
		context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	private void download() {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
		// The file is saved in the public Downloads folder under a fixed name.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "facecover.apk");
		request.setMimeType(APK_TYPE);
		// enqueue returns at once; the system service does the download and reports completion by
		// broadcast.
		downloadId = dm.enqueue(request);
	}
}
