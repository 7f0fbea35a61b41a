/*
 * Robolectric tests of app start against the stub server. They cover the first load, which
 * composes wallpapers, fills date and motto and shows an ad dialog; element and image failures
 * reported through a Handler; the ad being skipped when a package is installed; and retry after a
 * failed load. Each test launches through Host, and waitForFirstPage waits until the new
 * activity's pager has its first page.
 */
package com.Calridex.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.Calridex.wallpaper.Utils.ParseJson;
import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.application.CustomApplication;
import com.Calridex.wallpaper.view.CustomAdDialog;
import com.Calridex.wallpaper.view.CustomProgressDialog;
import com.leon.creatrole.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the wallpapers load from the server, or a failure offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Waits for this activity's pager, then hands off to WallpaperPagesTest.composed.
	 */
	private static void waitForFirstPage(Activity activity) throws Exception {
		final View pager = activity.findViewById(R.id.viewpager);
		// Comparing with this activity's pager guards against a Tools.vp left over from an earlier
		// test, since statics outlive a test in Robolectric's shared class loader.
		Host.waitFor(() -> Tools.vp == pager && Tools.getViewpagerView() != null);
		WallpaperPagesTest.composed();
	}

	@Test
	public void loadShowsTheNewestWallpaperComposedWithDateAndMotto() throws Exception {
		Activity activity = (Activity) Host.launch().get();
		waitForFirstPage(activity);
		// The first dialog shown in the run is the progress dialog opened by the load.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress instanceof CustomProgressDialog);

		// The load has finished, so the progress dialog has been dismissed.
		assertFalse(progress.isShowing());
		// The stub server serves three wallpapers, so the adapter holds three pages.
		assertEquals(3, Tools.vp.getAdapter().getCount());
		// The newest wallpaper comes first, composed into sceneTemp.
		assertTrue(new File(Constants.IMAGE_CREATEPATH + "sceneTemp/wp3.png").exists());
		TextView month = (TextView) activity.findViewById(R.id.tvMonth);
		// The date views show month and day as two digits from the newest wallpaper.
		assertEquals("06", month.getText().toString());
		assertEquals("03", ((TextView) activity.findViewById(R.id.tvDate)).getText().toString());
		assertEquals(Tools.changeWeek(2), ((TextView) activity.findViewById(R.id.tvWeek)).getText().toString());
		assertEquals("Good night.", ((TextView) activity.findViewById(R.id.et_motto)).getText().toString());
		// The month text takes the wallpaper's colour as full ARGB, alpha 0xFF included.
		assertEquals(0xFFFFE066, month.getCurrentTextColor());
		// The latest dialog is the ad, shown because the promoted package is not installed here
		// (compare noAdWhenThePromotedAppIsInstalled).
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad instanceof CustomAdDialog && ad.isShowing());
		// the next page, composed while the first is shown, is ready too
		final View next = Tools.vp.findViewById(1);
		Host.waitFor(() -> next.findViewById(R.id.gifLoading).getVisibility() == View.GONE);
		// The background image is enabled once its page is composed.
		assertTrue(next.findViewById(R.id.imageBackground).isEnabled());
	}

	@Test
	public void refusedElementsShowTheWallpaperPlainAndAMissingWallpaperImageFails() throws Exception {
		Activity activity = (Activity) Host.launch().get();
		waitForFirstPage(activity);
		// A one-element array so the lambda can record the last message code.
		final int[] what = { 0 };
		Handler handler = new Handler(Looper.getMainLooper(), msg -> {
			what[0] = msg.what;
			return true;
		});
		// wp0 is not on the server, which answers its elements with an error object.
		ParseJson.getWallpaperElements(activity, ((CustomApplication) activity.getApplication()).getmQueue(), "wp0",
				"http://api.wallpaper.example/img/wp1.jpg", handler, 1);
		// 0 means no answer yet. The handler receives one what value for each request.
		Host.waitFor(() -> what[0] != 0);
		// 1 marks a composed page even when the element request was refused.
		assertEquals(1, what[0]);
		assertTrue(new File(Constants.IMAGE_CREATEPATH + "sceneTemp/wp0.png").exists());
		// wp1's elements come, but its image does not: that is a failure, not a composed page.
		what[0] = 0;
		ParseJson.getWallpaperElements(activity, ((CustomApplication) activity.getApplication()).getmQueue(), "wp1",
				"http://api.wallpaper.example/img/none.jpg", handler, 1);
		Host.waitFor(() -> what[0] != 0);
		// -1 reports the failure when the wallpaper image itself cannot be downloaded.
		assertEquals(-1, what[0]);
	}

	@Test
	public void noAdWhenThePromotedAppIsInstalled() throws Exception {
		// Registering the package with the shadow package manager before launch is enough to
		// suppress the ad.
		PackageInfo facecover = new PackageInfo();
		facecover.packageName = "com.calridex.facecover";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facecover);
		waitForFirstPage((Activity) Host.launch().get());
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomAdDialog);
	}

	@Test
	public void failedLoadToastsAndRetryLoadsAgain() throws Exception {
		// Stopping the server before the launch makes the first load fail.
		StubServer.stop();
		Activity activity = (Activity) Host.launchWithServersDown().get();
		final View retry = activity.findViewById(R.id.btn_tiploading);
		// The retry button appears only after the failure has been handled.
		Host.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.connect_error_message), ShadowToast.getTextOfLatestToast());
		// retry tapped twice, still down: both failures toast
		retry.performClick();
		retry.performClick();
		// Three toasts: the first failure plus one for each of the two retries.
		Host.waitFor(() -> ShadowToast.shownToastCount() == 3);

		// With the server back, one more tap loads normally and hides the button again.
		StubServer.start();
		retry.performClick();
		waitForFirstPage(activity);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(3, Tools.vp.getAdapter().getCount());
	}
}
