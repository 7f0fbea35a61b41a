/*
 * Small file helpers: a recursive delete, saving a bitmap at full quality into a folder it
 * creates, copying a file or stream to a path, and an existence check. Failures come back as false
 * with a printed stack trace, except from copyStream, which passes IOException on to its caller.
 */
package com.Calridex.wallpaper.Utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file or an unreadable folder, which ends the
		// recursion. Children go first because a folder must be empty before delete can remove it.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * Writes dir + name + ".png"; false for a null bitmap or a failed write.
	 */
	public static boolean saveImage(Bitmap bitmap, String dir, String name) {
		return saveImage(bitmap, dir, name, ".png");
	}

	/**
	 * Writes dir + name + ext, as JPEG when ext is ".jpg" and as PNG otherwise.
	 */
	public static boolean saveImage(Bitmap bitmap, String dir, String name, String ext) {
		if (bitmap == null) {
			return false;
		}
		// dir must end with a separator, since the path is built by plain concatenation. The
		// result of mkdirs is ignored, so a folder that cannot be made shows up as the
		// FileOutputStream failing and a false result.
		new File(dir).mkdirs();
		// Only the exact lower-case ".jpg" selects JPEG; ".jpeg" or ".JPG" get PNG data under that
		// extension.
		Bitmap.CompressFormat format = ext.equals(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		try {
			OutputStream out = new FileOutputStream(dir + name + ext);
			try {
				// PNG is lossless, so the quality of 100 matters only for JPEG.
				return bitmap.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyFile(String from, String to) {
		try {
			return copyStream(new FileInputStream(from), to);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Writes the stream to the file at to, and closes it. */
	public static boolean copyStream(InputStream in, String to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} finally {
			// Both streams are closed even when a read or write throws.
			in.close();
			out.close();
		}
	}

	public static boolean checkFile(String path) {
		return new File(path).exists();
	}
}
