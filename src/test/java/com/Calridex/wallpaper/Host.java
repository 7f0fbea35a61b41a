/*
 * Shared test host. launch starts the stub server and then the manifest's launcher activity.
 * waitFor turns the main looper while real time passes, so app threads and main-thread callbacks
 * both move on. Tests call launch or launchWithServersDown at the start of each run, because they
 * reset static flags that would otherwise carry over from an earlier test. waitFor with a
 * condition that is always true is used across the tests as "run everything now due on the main
 * thread".
 */
package com.Calridex.wallpaper;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;

import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.activity.LauncherActivity;
import com.Calridex.wallpaper.view.CustomViewPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start command: starts the stub server, launches activities
 * as Android would, and runs the main looper while the app's threads work.
 */
public class Host {

	/** Starts the stub server, then the activity that the manifest names as the launcher. */
	public static ActivityController<?> launch() throws Exception {
		// The server must be up before the activity starts, because the activity requests data as
		// soon as it is created.
		StubServer.start();
		// The rest of the startup is shared with tests that keep the server stopped.
		return launchWithServersDown();
	}

	/** Starts the launcher activity with the stub server as it is. */
	public static ActivityController<?> launchWithServersDown() throws Exception {
		// Native graphics start here on the main thread: started first by the app's threads, they
		// may abort the JVM ("JniConstants: Class not found: java/nio/FloatBuffer").
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		// Statics outlive a test in Robolectric's shared class loader; a new process starts with these.
		LauncherActivity.isRoleListHide = true;
		LauncherActivity.isThumbHide = true;
		LauncherActivity.currentpage = 0;
		CustomViewPage.isViewPageScrollFalse = false;
		Tools.isThumbnailAnimationEnd = true;
		// Robolectric's clock starts near 0; the wallpaper list is asked for by today's time.
		SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
		// Limiting the query to this package makes it return this app's launcher entry. get(0)
		// throws if the manifest declares none.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// setup drives the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class), intent).setup();
	}

	/** Runs the main looper until the condition holds; fails after 30 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit uses wall-clock time, not Robolectric's clock, so it holds even though the
		// looper clock is advanced by hand below.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Real sleep lets the app's own threads make progress. idleFor then moves the looper
			// clock 20 ms and runs the main-thread tasks that have come due.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		// A final idle runs what is due now. That makes waitFor(() -> true) a plain drain of the
		// main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
