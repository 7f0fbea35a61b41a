/*
 * A Robolectric run used as a start command, not a test. It launches the app through Host, waits
 * until the first page is ready and every built page has a composed image, then draws the decor
 * view into a PNG. The fixed qualifiers give a 360 by 640 dp xhdpi screen.
 */
package com.Calridex.wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.Calridex.wallpaper.Utils.Tools;
import com.leon.creatrole.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the start command (see README). Launches the app as the host would, lets it load
 * its first page and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

	@Test
	public void start() throws Exception {
		// Host.launch starts the stub server first, so the app's requests are answered.
		final Activity activity = (Activity) Host.launch().get();
		// whatever the server serves: the first page's spinner is gone and each page built so far is composed
		final File composed = new File(Constants.IMAGE_CREATEPATH + "sceneTemp");
		// Tools.vp is null until the pager exists. The count check waits until sceneTemp holds at
		// least one composed file for each page the pager has built.
		Host.waitFor(() -> Tools.vp != null && Tools.getViewpagerView() != null
				&& Tools.getViewpagerView().findViewById(R.id.gifLoading).getVisibility() == View.GONE
				&& composed.list() != null && composed.list().length >= Tools.vp.getChildCount());
		// The real-time pause gives background threads time to finish. waitFor with a condition
		// that is always true then drains the main looper once.
		Thread.sleep(500);
		Host.waitFor(() -> true);
		View screen = activity.getWindow().getDecorView();
		// At xhdpi (2x) the 360 by 640 dp screen is 720 by 1280 px.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target directory must already exist
		// there.
		FileOutputStream out = new FileOutputStream(new File("target/screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote target/screen.png");
	}
}
