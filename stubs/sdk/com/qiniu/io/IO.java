package com.qiniu.io;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Qiniu upload SDK (README, "Stand-ins"): putFile POSTs the file's bytes to the
 * storage stand-in, UP_HOST?token=..&key=.., on a background thread and calls back on the main
 * thread: onSuccess for a 200 answer, onFailure otherwise (status -1 when nothing answered).
 */
public class IO {
	public static final String UP_HOST = "http://up.qiniu.example/";

	/**
	 * PutExtra is ignored and onProcess is never called here, while the Qiniu SDK sends the extra
	 * fields and reports progress through onProcess.
	 */
	public static void putFile(final Authorizer auth, final String key, final File file, PutExtra extra,
			final CallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(UP_HOST + "?token="
							+ URLEncoder.encode(auth.getUploadToken(), "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8"))
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = conn.getOutputStream();
					copy(new FileInputStream(file), out);
					out.close();
					status = conn.getResponseCode();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final int code = status;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (code == 200)
							callback.onSuccess(new UploadCallRet());
						else
							callback.onFailure(new CallRet());
					}
				});
			}
		}).start();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
	}
}
