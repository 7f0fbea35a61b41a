/*
 * Robolectric tests of CreatRoleLoginActivity, opened once a lead role is saved. The @Before
 * method writes a boy lead with red images through saveLead, launches the host with the stub
 * server and builds the activity. Tests cover the gender buttons and display switches, and Weibo
 * sign-in. Sign-in covers failures when one server is marked down through StubServer.down, a new
 * user's uploads checked byte for byte, a known user whose server role replaces the local lead,
 * and an expired token. The helpers write images and role rows directly, and fetch uploaded files
 * back over HTTP.
 */
package com.Calridex.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ToggleButton;

import com.Calridex.wallpaper.Utils.ParseJson;
import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.activity.CreatRoleLoginActivity;
import com.leon.creatrole.DataBase.DBBasePoint;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.activity.CreateHead;
import com.leon.creatrole.entity.FaceDetail_Entity;
import com.leon.creatrole.utils.Constants;
import com.leon.creatrole.utils.ImgUtil;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18: CreatRoleLoginActivity, started by the host after a lead role was saved. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * Fixed relative names under IMAGE_CREATEPATH. saveLead paints both files and stores their
	 * full paths in the lead row.
	 */
	static final String SCREEN = "screen/1700000000000.png", SHOT = "screen/screenshot_1700000000000.png";

	/**
	 * Built fresh before each test.
	 */
	private Activity login;

	@Before
	public void openAfterALeadRole() throws Exception {
		// The lead starts as gender "1" with red images.
		saveLead("1", Color.RED);
		Host.launch();
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), CreatRoleLoginActivity.class.getName());
		// An explicit intent by class name, as the host would use to start this screen.
		login = Robolectric.buildActivity(CreatRoleLoginActivity.class, intent).setup().get();
	}

	@Test
	public void boyOrGirlOpensCreateHeadAndTheSwitchesSaveDateAndMotto() throws Exception {
		login.findViewById(R.id.imageView_boy).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(CreateHead.class.getName(), next.getComponent().getClassName());
		// The sex extra is "1" for the boy button and "0" for the girl button.
		assertEquals("1", next.getStringExtra("sex"));
		login.findViewById(R.id.imageView_girl).performClick();
		assertEquals("0", shadowOf(login).getNextStartedActivity().getStringExtra("sex"));

		ToggleButton date = (ToggleButton) login.findViewById(R.id.btnDateTog);
		date.performClick();
		assertTrue(date.isChecked());
		// A checked switch stores "0" (hide), and unchecking stores "1".
		assertEquals("0", Tools.readStringPeference(login, "system_data", "date_show"));
		login.findViewById(R.id.btnDescriptionTog).performClick();
		assertEquals("0", Tools.readStringPeference(login, "system_data", "description_show"));
		date.performClick();
		assertFalse(date.isChecked());
		assertEquals("1", Tools.readStringPeference(login, "system_data", "date_show"));
	}

	@Test
	public void weiboSignInRegistersANewUserThenSyncsTheServerRoleIntoTheLead() throws Exception {
		// A server down at sign-in, for the upload token or for the upload: the sign-in fails and says so.
		for (String host : new String[] { "api.host.example", "api3.wallpaper.example", "up.qiniu.example" }) {
			// Each pass marks a different host as down, covering the sign-in request and the token
			// and file upload steps.
			StubServer.down = host;
			final Dialog failed = signIn();
			Host.waitFor(() -> !failed.isShowing());
			assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		}
		StubServer.down = null;

		// New user: the screenshot and the face go up to the storage, the user is registered.
		final Dialog progress = signIn();
		Host.waitFor(() -> !progress.isShowing());
		String imgRole = Tools.readStringPeference(login, "access_token", "imgRole");
		// The image URL saved as imgRole must return exactly the bytes of the local screenshot.
		assertArrayEquals(Files.readAllBytes(new File(Constants.IMAGE_CREATEPATH + SHOT).toPath()), get(imgRole));
		assertArrayEquals(Files.readAllBytes(new File(Constants.IMAGE_STORAGEPATH + "Cache/FaceCache.png").toPath()),
				get(Tools.readStringPeference(login, "access_token", "avatar")));
		assertEquals("WeiboTester", lead("name"));

		// Known user: the local lead is now another role; syncing brings back the server's copy.
		saveLead("0", Color.BLUE);
		// The server's role image cannot be fetched: the sync fails and the local lead stays.
		final Dialog unsynced = signIn();
		// The progress dialog is replaced by the sync question, an AlertDialog, before the storage
		// host is taken down.
		Host.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		StubServer.down = "up.qiniu.example";
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> !unsynced.isShowing());
		StubServer.down = null;
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		// The failed sync leaves the local lead unchanged, still gender "0".
		assertEquals("0", lead("gender"));
		final Dialog progress2 = signIn();
		Host.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> !progress2.isShowing());
		// A successful sync restores the server copy: gender "1" and the red images uploaded
		// earlier.
		assertEquals("1", lead("gender"));
		assertTrue(lead("frontHair").startsWith(Constants.IMAGE_CREATEPATH + "src/53fdab202000000000000001.png,"));
		Bitmap screen = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH + SCREEN);
		assertEquals(Color.RED, screen.getPixel(0, 0));
		// The screen image is saved square at three quarters of the screen width minus 40: 720 px
		// gives 500.
		assertEquals(login.getResources().getDisplayMetrics().widthPixels * 3 / 4 - 40, screen.getWidth());
		assertEquals(Color.RED, BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH + SHOT).getPixel(0, 0));
	}

	@Test
	public void anExpiredWeiboTokenAtTheRoleSubmitFailsTheSignInAndAsksToSignInAgain() throws Exception {
		// No token is saved, so the check on the upload's worker thread fails.
		final List<Integer> answers = new ArrayList<Integer>();
		// A Handler on the main looper that records each message code it receives.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(msg.what);
			}
		};
		Thread submit = new Thread(() -> ParseJson.addRole(login, "signUp", new ArrayList<BasicNameValuePair>(), handler));
		submit.start();
		// Joining the thread and then idling the main looper delivers whatever addRole posted, so
		// the list is complete here.
		submit.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one answer, LOGIN_ERROR, and an alert asking the user to sign in again.
		assertEquals(Arrays.asList(CreatRoleLoginActivity.LOGIN_ERROR), answers);
		assertEquals("资料过期", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	/** Taps the Weibo button and answers the progress dialog it opens. */
	private Dialog signIn() throws Exception {
		login.findViewById(R.id.imageView_login_weibo).performClick();
		// Waits until the dialog opened by the tap is a ProgressDialog and is showing, then
		// returns it so the caller can wait for its dismissal.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Saves the lead role as HeadComplete does: the default parts of sex as "path,x,y,basePoint",
	 * a head image and a screenshot in one colour; the first call inserts it.
	 */
	private static void saveLead(String sex, int color) throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		int w = c.getResources().getDisplayMetrics().widthPixels;
		// Paints the screen image as a (w*3/4-40) square and the screenshot as w by w*3/4, both in
		// one colour.
		paint(SCREEN, w * 3 / 4 - 40, w * 3 / 4 - 40, color);
		paint(SHOT, w, w * 3 / 4, color);
		DBFaceDetail db = new DBFaceDetail(c);
		// Only the first call inserts a row. Later calls update the lead row found by islead "1".
		if (db.getAllUserCount() == 0) {
			FaceDetail_Entity role = new FaceDetail_Entity();
			role.setName("Lead");
			role.setSkinColor(Constants.FACECOLOR[0] + "," + Constants.FACECOLOR[1] + "," + Constants.FACECOLOR[2]);
			role.setIslead(1);
			role.setImgName(Constants.IMAGE_CREATEPATH + SCREEN);
			role.setScreenshot(Constants.IMAGE_CREATEPATH + SHOT);
			db.insert(role);
		}
		db.update("gender", sex, "islead", new String[] { "1" });
		DBBasePoint points = new DBBasePoint(c);
		Cursor cu = points.select(sex);
		// NametoPid maps a column name to a pid. For each base point of this sex, the column whose
		// pid matches gets "path,x,y,basePoint". For example, pointX 12, pointY 30 and basePoint 2
		// give ".../src/<sid>.png,12.0,30.0,2", because getFloat prints ".0".
		while (cu.moveToNext())
			for (Map.Entry<String, String> part : ImgUtil.NametoPid.entrySet())
				if (part.getValue().equals(cu.getString(cu.getColumnIndex("pid"))))
					db.update(part.getKey(), Constants.IMAGE_CREATEPATH + "src/" + cu.getString(cu.getColumnIndex("sid")) + ".png,"
							+ cu.getFloat(cu.getColumnIndex("pointX")) + "," + cu.getFloat(cu.getColumnIndex("pointY")) + ","
							+ cu.getInt(cu.getColumnIndex("basePoint")), "islead", new String[] { "1" });
		cu.close();
		points.close();
		db.close();
	}

	private static void paint(String name, int w, int h, int color) throws Exception {
		// Makes sure the screen folder exists, since both names are in it.
		new File(Constants.IMAGE_CREATEPATH + "screen").mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(Constants.IMAGE_CREATEPATH + name);
		// PNG is lossless, so the quality argument 90 has no effect on the pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		out.close();
	}

	private static String lead(String column) {
		DBFaceDetail db = new DBFaceDetail(RuntimeEnvironment.getApplication());
		// Takes the first row with islead "1". The cursor must not be empty, since moveToFirst is
		// not checked.
		Cursor cu = db.select(new String[] { "islead" }, new String[] { "1" });
		cu.moveToFirst();
		String value = cu.getString(cu.getColumnIndex(column));
		cu.close();
		db.close();
		return value;
	}

	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads the response one byte at a time until -1, for byte-for-byte comparison with local
		// files.
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		in.close();
		return out.toByteArray();
	}
}
