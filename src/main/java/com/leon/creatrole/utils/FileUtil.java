/*
 * Static helpers that put role images on disk. One downloads an image over HTTP into a file. The
 * other hands PNG saving to the wallpaper app's FileUtil.
 */
package com.leon.creatrole.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers of the role maker.
 */
public class FileUtil {

	/**
	 * Downloads url to dir + name (name carries its extension); returns the file, or null when the
	 * download fails.
	 */
	public static File CreateImgFile(String url, String dir, String name) {
		// Creates any missing parent directories. Its boolean result is ignored, so an existing
		// directory is not an error.
		new File(dir).mkdirs();
		// Plain string joining, so dir must end with a separator: dir "/a/b/" and name "c.png"
		// give "/a/b/c.png", while "/a/b" would give "/a/bc.png".
		File file = new File(dir + name);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Only the connect phase gets the 6000 ms limit. No read timeout is set here.
			conn.setConnectTimeout(6000);
			// HttpURLConnection throws from getInputStream for an error status such as 404. That
			// lands in the catch block, which returns null.
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			// Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes dir + name + ".png"; false for a null bitmap.
	 */
	public static boolean saveImage(Bitmap bitmap, String dir, String name) {
		// Delegates to the wallpaper app's FileUtil, which the javadoc above says appends ".png".
		return com.Calridex.wallpaper.Utils.FileUtil.saveImage(bitmap, dir, name);
	}
}
