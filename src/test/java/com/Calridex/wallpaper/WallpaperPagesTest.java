/*
 * Robolectric tests that drive the launcher activity from Host.launch and check its pages. They
 * dispatch touch and key events into the window, advance the paused main looper with idle, and
 * read back views, composed page images, the database, toasts and started intents. start waits
 * until the static Tools.vp is this activity's pager and both page images exist. ready also taps
 * the first-start tip away, and every test goes through one of the two before touching anything.
 * The assertions observe static state (Tools.vp, CustomViewPage.isViewPageScrollFalse) and files
 * under Constants.IMAGE_CREATEPATH.
 */
package com.Calridex.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.activity.GridViewActivity;
import com.Calridex.wallpaper.view.CustomViewPage;
import com.Calridex.wallpaper.view.HorizontalListView;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.entity.FaceDetail_Entity;
import com.leon.creatrole.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 12: the launcher's pages, from the launcher as the host starts it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperPagesTest {
	/**
	 * Set by each test from start or ready; back reads it, so it must be assigned before back is
	 * called.
	 */
	Activity activity;

	/** Launches and waits for the first two pages. */
	static Activity start() throws Exception {
		Activity activity = (Activity) Host.launch().get();
		final View pager = activity.findViewById(R.id.viewpager);
		// Comparing Tools.vp with this activity's own pager stops a value left by an earlier
		// launch, as in updateTipAndBack's second start, from ending the wait early.
		Host.waitFor(() -> Tools.vp == pager && page() != null);
		composed();
		return activity;
	}

	/** Waits until both pages are composed and the spinner is gone. */
	static void composed() throws Exception {
		// Both pageFile and wp2.png must exist, since tests read pageFile's bytes and pixels as
		// soon as this returns.
		Host.waitFor(() -> page().findViewById(R.id.gifLoading).getVisibility() == View.GONE
				&& new File(pageFile()).exists() && new File(Constants.IMAGE_CREATEPATH + "sceneTemp/wp2.png").exists());
		Thread.sleep(200); // the last file may still be being written
		Host.waitFor(() -> true);
	}

	/** Launches, waits for the first page and taps the first start's tip away. */
	static Activity ready() throws Exception {
		Activity activity = start();
		// Only updateTipAndBack calls start directly, because it checks the tip; the others begin
		// here so the tip is gone before their first touch.
		activity.findViewById(R.id.imageViewTip).performClick();
		return activity;
	}

	static View page() {
		// Null until Tools has a pager view, which is why start waits for page() != null before
		// any test calls findViewById on it.
		return Tools.getViewpagerView();
	}

	static String pageFile() {
		return Constants.IMAGE_CREATEPATH + "sceneTemp/wp3.png";
	}

	static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs every message due in that span,
		// so delayed hides and long-press timeouts fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger from (x1, y1) to (x2, y2) in 60 ms, through the window. */
	static void drag(Activity activity, float x1, float y1, float x2, float y2) {
		// All events share downTime t and the looper is not advanced between them, so the
		// gesture's timing exists only in the event times.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++) {
			// Five evenly spaced moves 10 ms apart; for drag(600, 700, 100, 700), x goes 500, 400,
			// 300, 200, 100 while y stays 700.
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
		// The 500 ms let the pager settle before the caller asserts.
		idle(500);
	}

	static void swipe(Activity activity, float y1, float y2) {
		// The Config qualifiers give a 720 by 1280 px screen (360 by 640 dp at xhdpi's factor 2),
		// so x 360 is its middle; swipe(1050, 450) goes up and swipe(450, 1050) goes down.
		drag(activity, 360, y1, 360, y2);
	}

	// Job 3: a page change shows the strip, which hides 2 s after the last change; a tap on a
	// thumbnail opens that page.
	@Test
	public void thumbnailStrip() throws Exception {
		activity = ready();
		View strip = activity.findViewById(R.id.thumbnailLayout);
		// Positive means the strip starts pushed below its resting place.
		float hidden = strip.getTranslationY();
		assertTrue(hidden > 0);
		drag(activity, 600, 700, 100, 700);
		assertEquals(1, Tools.vp.getCurrentItem());
		assertEquals(0f, strip.getTranslationY(), 0);
		GridView thumbs = (GridView) activity.findViewById(R.id.thumbListView);
		// Position 2 and id 2 pick the third thumbnail, which is another page change and restarts
		// the 2 s timer.
		thumbs.performItemClick(thumbs.getChildAt(2), 2, 2);
		assertEquals(2, Tools.vp.getCurrentItem());
		// The click did not advance the clock, so 1900 ms after it the strip is still up, and
		// after 2400 ms it is back at its hidden offset.
		idle(1900);
		assertEquals(0f, strip.getTranslationY(), 0);
		idle(500);
		assertEquals(hidden, strip.getTranslationY(), 0);
	}

	// Job 4: swipe up shows use/share/download and holds the pager; swipe down shows the role panel.
	@Test
	public void swipes() throws Exception {
		activity = ready();
		View buttons = page().findViewById(R.id.btnLayout);
		View panel = activity.findViewById(R.id.hideLayout);
		float hidden = panel.getTranslationY();
		swipe(activity, 1050, 450);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		assertTrue(CustomViewPage.isViewPageScrollFalse);
		// With the buttons up, the first downward swipe only hides them and unlocks the pager; the
		// next downward swipe opens the role panel.
		swipe(activity, 450, 1050);
		assertEquals(View.GONE, buttons.getVisibility());
		assertFalse(CustomViewPage.isViewPageScrollFalse);
		swipe(activity, 450, 1050);
		assertEquals(0f, panel.getTranslationY(), 0);
		// An upward swipe with the panel open slides it back to its starting offset.
		swipe(activity, 1050, 450);
		assertEquals(hidden, panel.getTranslationY(), 0);
	}

	// Job 5: use sets the page as the device wallpaper.
	@Test
	public void useSetsWallpaper() throws Exception {
		activity = ready();
		// The buttons are on screen only after the upward swipe.
		swipe(activity, 1050, 450);
		page().findViewById(R.id.btn_use).performClick();
		Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// 720 by 1280 is the configured screen size in pixels.
		assertEquals(720, set.getWidth());
		assertEquals(1280, set.getHeight());
		assertEquals(activity.getString(R.string.wallpaper_set_success), ShadowToast.getTextOfLatestToast());
	}

	// Job 6: download copies the page image to CalriDex/Wallpaper/ on external storage.
	@Test
	public void downloadCopiesPage() throws Exception {
		activity = ready();
		swipe(activity, 1050, 450);
		page().findViewById(R.id.btn_download).performClick();
		// listFiles gives null if the folder is absent, which fails the test; a length of one
		// means the folder holds only this download.
		File[] saved = new File(Constants.IMAGE_STORAGEPATH + "Wallpaper/").listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals(Files.readAllBytes(new File(pageFile()).toPath()), Files.readAllBytes(saved[0].toPath()));
		assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
		// a page whose image is not cached (yet) copies nothing and is not told as downloaded
		int toasts = ShadowToast.shownToastCount();
		// Deleting the cached image makes the page look not yet composed.
		new File(pageFile()).delete();
		page().findViewById(R.id.btn_download).performClick();
		assertEquals(1, new File(Constants.IMAGE_STORAGEPATH + "Wallpaper/").listFiles().length);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	// Job 7: share opens the board; each of its platforms gets the image as a PNG.
	@Test
	public void shareBoard() throws Exception {
		activity = ready();
		swipe(activity, 1050, 450);
		// Matched to buttons by index; the first two buttons send to the same package.
		String[] targets = { "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo" };
		int[] buttons = { R.id.imageButtonWx, R.id.imageButtonFriend, R.id.imageButtonQQ, R.id.imageButtonWeibo };
		for (int i = 0; i < buttons.length; i++) {
			// The board is reopened each round because tapping a platform closes it.
			page().findViewById(R.id.btn_share).performClick();
			PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(board.isShowing());
			board.getContentView().findViewById(buttons[i]).performClick();
			assertFalse(board.isShowing());
			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			// Accepts either an explicit component or a bare package, whichever the intent sets.
			assertEquals(targets[i], sent.getComponent() != null ? sent.getComponent().getPackageName() : sent.getPackage());
			Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
			assertTrue(image.getPath().endsWith(".png"));
			// Decoding the shared file checks that it is the full 720 px wide page, not only that
			// its name ends in .png.
			assertEquals(720, BitmapFactory.decodeFile(image.getPath()).getWidth());
		}
	}

	// Job 8: the float button opens the grid, the current page marked; a tap there opens that page.
	@Test
	public void moreWallpapers() throws Exception {
		activity = ready();
		// Moves to page 1, so the grid should mark its second item.
		drag(activity, 600, 700, 100, 700);
		page().findViewById(R.id.floatButton).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// Robolectric records the requested activity but does not start it, so the grid is built
		// here from that intent.
		GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class, request.intent).setup().get();
		final GridView gv = (GridView) grid.findViewById(R.id.gridView);
		Host.waitFor(() -> gv.getChildCount() == 3);
		assertEquals(View.GONE, gv.getChildAt(0).findViewById(R.id.img_item_grid_bg).getVisibility());
		assertEquals(View.VISIBLE, gv.getChildAt(1).findViewById(R.id.img_item_grid_bg).getVisibility());
		gv.performItemClick(gv.getChildAt(2), 2, 2);
		assertTrue(grid.isFinishing());
		// Hands the grid's result back as the system would, which runs the launcher's
		// onActivityResult.
		shadowOf(activity).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertEquals(2, Tools.vp.getCurrentItem());
	}

	/** Saves a role as HeadComplete does ("path,x,y,order" per part): a face and the given head wear. */
	static void role(String name, int lead, String headWear) {
		// none gives every part not under test the same file at offset 0,0 and order 0, in the
		// "path,x,y,order" form.
		String src = Constants.IMAGE_CREATEPATH + "src/", none = src + "53fdab209000000000000000.png,0,0,0";
		FaceDetail_Entity role = new FaceDetail_Entity();
		role.setFrontHair(none);
		role.setBehindHair(none);
		role.setEye(none);
		role.setEyeBrown(none);
		role.setMouth(none);
		role.setNose(none);
		role.setExpression(none);
		role.setGlass(none);
		role.setOverbody(none);
		role.setFace(src + "53fdab200000000000000001.png,0,0,0");
		role.setHeadWear(src + headWear + ".png,0,0,0");
		role.setName(name);
		role.setIslead(lead);
		role.setImgName(src + "53fdab200000000000000001.png");
		// rolePanel saves its roles before calling ready, so the rows are in the database when the
		// launcher first composes.
		new DBFaceDetail(RuntimeEnvironment.getApplication()).insert(role);
	}

	/** A pixel of the composed first page (its head spot is (180, 330) at scale 0.6). */
	static int pixel(int x, int y) {
		// Decodes the file again on each call, so it sees the latest composition on disk.
		return BitmapFactory.decodeFile(pageFile()).getPixel(x, y);
	}

	/** Whether the page shows the red bow (head wear) left of the head's top. */
	static boolean bow() {
		int c = pixel(156, 252);
		return Color.red(c) > 140 && Color.green(c) < 100;
	}

	static void touch(Activity activity, View item, long hold) {
		int[] at = new int[2];
		item.getLocationOnScreen(at);
		// The view's centre in window coordinates, using integer halves of its width and height.
		float x = at[0] + item.getWidth() / 2, y = at[1] + item.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The looper advances during the hold, so a long enough hold lets the long-press runnable
		// fire before ACTION_UP.
		idle(hold);
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	// Job 9: a tap on a role makes it the lead and the pages come back composed with its parts; a
	// long press asks, then deletes the role.
	@Test
	public void rolePanel() throws Exception {
		role("A", 1, "53fdab210000000000000000");
		role("B", 0, "53fdab210000000000000001");
		activity = ready();
		assertTrue(Color.red(pixel(180, 300)) > 230);
		assertFalse(bow());

		swipe(activity, 450, 1050);
		HorizontalListView roles = (HorizontalListView) activity.findViewById(R.id.roleListView);
		// Child 1 is role B, and a 50 ms hold stays a tap.
		touch(activity, roles.getChildAt(1), 50);
		composed();
		assertTrue(bow());
		// B was the second row saved, so its id "2" is now the lead.
		assertEquals("2", new DBFaceDetail(activity).getLeadIdString());

		idle(2000);
		swipe(activity, 450, 1050);
		// A 1000 ms hold is a long press on role A, which asks for confirmation first.
		touch(activity, roles.getChildAt(0), 1000);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(1, roles.getChildCount());
		assertEquals(1, new DBFaceDetail(activity).getAllUserCount());
	}

	// Job 10: the motto drags but stays within the screen; a tap makes it editable.
	@Test
	public void motto() throws Exception {
		activity = ready();
		View motto = activity.findViewById(R.id.text_layout).findViewById(R.id.et_motto);
		int[] at = new int[2];
		motto.getLocationOnScreen(at);
		float x = at[0] + 10, y = at[1] + motto.getHeight() / 2;
		// A drag of 2000 by 3000 px overshoots the 720 by 1280 screen, so the motto's right and
		// bottom edges must stop exactly at the screen's edges.
		drag(activity, x, y, x + 2000, y + 3000);
		motto.getLocationOnScreen(at);
		assertEquals(720, at[0] + motto.getWidth());
		assertEquals(1280, at[1] + motto.getHeight());
		assertFalse(motto.isFocused());
		// A 5 px move counts as a tap, which focuses the motto.
		drag(activity, at[0] + 10, at[1] + 10, at[0] + 15, at[1] + 10);
		assertTrue(motto.isFocused());
	}

	// Job 11: the first start shows the update tip, which back closes; then back warns, and warns
	// again after 2 s (a second press within 2 s ends the process, so it is not run here); the next
	// start shows no tip.
	@Test
	public void updateTipAndBack() throws Exception {
		// Uses start rather than ready, so the tip is still showing.
		activity = start();
		View tip = activity.findViewById(R.id.imageViewTip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		back();
		assertEquals(View.GONE, tip.getVisibility());
		assertNull(ShadowToast.getLatestToast());
		back();
		assertEquals(activity.getString(R.string.twice_finish), ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the app times the presses by the wall clock
		back();
		// More than 2 s after the warning, the third press warns again instead of quitting, giving
		// two toasts in all.
		assertEquals(2, ShadowToast.shownToastCount());
		// A second launch in the same test finds the first start already recorded, so no tip
		// appears.
		assertEquals(View.GONE, start().findViewById(R.id.imageViewTip).getVisibility());
	}

	void back() {
		// Both halves of the key press are sent, as a real back press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// Job 12: the ad closes; its download button fetches the promoted app, which then opens for install.
	@Test
	public void adDialog() throws Exception {
		activity = ready();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.findViewById(R.id.btn_close_ad).performClick();
		assertFalse(ad.isShowing());

		// A second launch gives a fresh ad dialog for the download path.
		activity = ready();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_download_facecover).performClick();
		// the system's part: the download service fetches the file and announces it
		Cursor download = ((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
		download.moveToFirst();
		long id = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID));
		File apk = new File(Uri.parse(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
		apk.getParentFile().mkdirs();
		// Copying from COLUMN_URI to COLUMN_LOCAL_URI does the download service's work, which
		// Robolectric does not do.
		InputStream in = new URL(download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI))).openStream();
		Files.copy(in, apk.toPath());
		in.close();
		// The broadcast carries the same id, so the app can match it to its request.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle(100);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}
}
