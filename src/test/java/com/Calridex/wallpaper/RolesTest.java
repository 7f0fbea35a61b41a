/*
 * Robolectric tests of the role screens reached from the launcher's add-role button. menu()
 * launches the app, taps the button and builds the role menu over the stopped launcher. head,
 * page, tap and save drive CreateHead through its part pages and naming page. Results are checked
 * in the databases (DBFaceDetail, DBBasePoint, DBCharacter, DBSceneElement), in
 * HeadShow.selectParts and in files under Constants.IMAGE_CREATEPATH. After almost every action a
 * helper drains the main looper with Host.waitFor, so the next assertion sees the finished state.
 */
package com.Calridex.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Calridex.wallpaper.activity.CreateRoleActivityNew;
import com.leon.creatrole.DataBase.DBBasePoint;
import com.leon.creatrole.DataBase.DBCharacter;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.DataBase.DBSceneElement;
import com.leon.creatrole.activity.CreateHead;
import com.leon.creatrole.entity.RoleHeadEntity;
import com.leon.creatrole.fragment.HeadShow;
import com.leon.creatrole.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 16: the role screens opened by the launcher's add-role button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RolesTest {
	/**
	 * Set by menu(), so a test can restart and resume the launcher after the menu closes and check
	 * its role panel.
	 */
	private ActivityController<?> launcher;

	/**
	 * A fresh start gives empty sceneElement and role tables, 12 base points for gender "0" and 34
	 * characters, with catalog images downloaded under src.
	 */
	@Test
	public void firstStartMakesAllFourTablesAndLoadsTheCatalog() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(0, new DBSceneElement(app).select(null, null).getCount());
		assertEquals(0, new DBFaceDetail(app).getAllUserCount());
		assertEquals(12, new DBBasePoint(app).select("0").getCount());
		assertEquals(34, new DBCharacter(app).select(null, null).getCount());
		assertTrue(new File(src("53fdab200000000000000001")).isFile());
	}

	@Test
	public void job13MenuOpensCreateEditSettingsAndGoesBackByButtonAndSwipe() throws Exception {
		Activity menu = menu();
		// Create opens the gender page, and swiping it right goes back, which removes the boy
		// button from the hierarchy.
		click(menu, R.id.btnRoleCreate);
		swipeRight(menu.findViewById(R.id.layout_role_gender));
		assertNull(menu.findViewById(R.id.btnRoleBoy));
		// Each sub-page has its own back button, checked by the views appearing and disappearing.
		click(menu, R.id.btnRoleEdit);
		assertNotNull(menu.findViewById(R.id.gvRoleEdit));
		click(menu, R.id.btnBack3);
		click(menu, R.id.btnPaperSet);
		assertNotNull(menu.findViewById(R.id.btnDateTog2));
		click(menu, R.id.btnBack2);
		assertNull(menu.findViewById(R.id.btnDateTog2));
		// The up arrow finishes the whole menu.
		click(menu, R.id.btnUpArrow);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void job14CreatePutsPartsOnTheDefaultHeadAndTheFirstRoleLeads() throws Exception {
		Activity menu = menu();
		click(menu, R.id.btnRoleCreate);
		Activity head = head(menu, R.id.btnRoleGirl);
		// selectParts maps a part's pid to its image path. Girls start with part 202 from the
		// catalog.
		assertEquals(src("53fdab202000000000000003"), HeadShow.selectParts.get("202"));
		assertNotNull(((BitmapDrawable) ((ImageView) head.findViewById(R.id.img_face)).getDrawable()).getBitmap());
		// Page 1 of the part pager offers two choices, and their thumbnails are written to disk.
		assertEquals(2, page(head, 1).getCount());
		assertTrue(new File(Constants.IMAGE_CREATEPATH + "thumbnail/53fdab201000000000000004.png").isFile());
		// A single tap on page 1, item 1 replaces both part 202 and part 203.
		tap(head, 1, 1);
		assertEquals(src("53fdab202000000000000004"), HeadShow.selectParts.get("202"));
		assertEquals(src("53fdab203000000000000004"), HeadShow.selectParts.get("203"));
		save(head, "Amy");
		Cursor role = new DBFaceDetail(head).select(null, null);
		role.moveToFirst();
		assertEquals(1, role.getCount());
		assertEquals("Amy", role.getString(role.getColumnIndex("name")));
		// With no role saved before, the new role becomes the lead (islead 1).
		assertEquals(1, role.getInt(role.getColumnIndex("islead")));
		click(menu, R.id.btnUpArrow);
		// Restarting the stopped launcher makes it reload its role panel from the database.
		launcher.restart().resume();
		AdapterView<?> panel = (AdapterView<?>) ((Activity) launcher.get()).findViewById(R.id.roleListView);
		assertEquals(1, panel.getAdapter().getCount());
		RoleHeadEntity lead = (RoleHeadEntity) panel.getAdapter().getItem(0);
		assertTrue(lead.isLeader());
		assertNotNull(lead.getRoleHead());
	}

	@Test
	public void noneHidesThePartAndAnEmptyNameSavesNothing() throws Exception {
		Activity menu = menu();
		click(menu, R.id.btnRoleCreate);
		Activity head = head(menu, R.id.btnRoleBoy);
		assertEquals(src("53fdab202000000000000001"), HeadShow.selectParts.get("202"));
		View glass = head.findViewById(R.id.img_glass);
		// On page 7, item 0 shows the glasses and item 2 hides them again.
		tap(head, 7, 0);
		assertEquals(View.VISIBLE, glass.getVisibility());
		tap(head, 7, 2);
		assertEquals(View.INVISIBLE, glass.getVisibility());
		// This moves to the naming page and confirms with the name left empty. The activity stays
		// open and no row is written.
		click(head, R.id.btn_complete_role_create);
		click(head, R.id.imgBtn_complete);
		assertFalse(head.isFinishing());
		assertEquals(0, new DBFaceDetail(head).getAllUserCount());
	}

	@Test
	public void partPagesOpenWithTheImageServerDownAndAfterTheSystemRecreatesThem() throws Exception {
		Activity menu = menu();
		click(menu, R.id.btnRoleCreate);
		// Even with the image server stopped, the part page lists its two items. The finally block
		// restarts the server for the rest of the test.
		StubServer.stop();
		try {
			assertEquals(2, page(head(menu, R.id.btnRoleGirl), 1).getCount());
		} finally {
			StubServer.start();
		}
		// As after a configuration change or a process restore: the pages come back through their
		// empty constructor.
		menu.findViewById(R.id.btnRoleBoy).performClick();
		// The CreateHead intent is taken from the menu's started activities and built by hand so
		// it can be recreated.
		ActivityController<CreateHead> head = Robolectric.buildActivity(CreateHead.class, shadowOf(menu).getNextStartedActivity()).setup();
		head.recreate();
		Host.waitFor(() -> true);
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// fragments, so this finds the restored page for position 1.
		Fragment hair = head.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.rolePage + ":1");
		assertEquals(2, ((GridView) ((ViewGroup) hair.getView()).getChildAt(0)).getCount());
	}

	@Test
	public void job15EditUpdatesTheTappedRoleAndDeletesOneThatDoesNotLead() throws Exception {
		Activity menu = menu();
		click(menu, R.id.btnRoleCreate);
		// Bob is saved first and becomes the lead. Amy is saved second and does not lead.
		save(head(menu, R.id.btnRoleBoy), "Bob");
		save(head(menu, R.id.btnRoleGirl), "Amy");
		click(menu, R.id.btnBack);
		click(menu, R.id.btnRoleEdit);
		GridView grid = (GridView) menu.findViewById(R.id.gvRoleEdit);
		assertEquals(2, grid.getCount());
		// The lead's cell, position 0, has its delete button disabled.
		assertFalse(grid.getChildAt(0).findViewById(R.id.btn_del_item).isEnabled());
		// Tapping position 1 opens CreateHead on Amy for editing.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity edit = started(menu, CreateHead.class);
		// On page 2, item 1 replaces the eye part, checked at the end through the eye column.
		tap(edit, 2, 1);
		click(edit, R.id.btn_complete_role_create);
		// The naming page is prefilled with the name of the role being edited.
		assertEquals("Amy", ((EditText) edit.findViewById(R.id.role_name)).getText().toString());
		save(edit, "Ann");
		DBFaceDetail db = new DBFaceDetail(menu);
		Cursor role = db.select(new String[] { "name" }, new String[] { "Ann" });
		role.moveToFirst();
		// Two rows remain, so saving an edited role updates it rather than inserting a new one.
		assertEquals(2, db.getAllUserCount());
		assertEquals(0, role.getInt(role.getColumnIndex("islead")));
		// Part columns hold "path,x,y,basePoint", so only the path prefix is compared.
		assertTrue(role.getString(role.getColumnIndex("eye")).startsWith(src("53fdab204000000000000002")));
		grid.getChildAt(1).findViewById(R.id.btn_del_item).performClick();
		// Deletion finishes asynchronously, so the test waits for the count to drop.
		Host.waitFor(() -> db.getAllUserCount() == 1);
		// Deleting a role that does not lead leaves Bob as the lead.
		assertEquals("Bob", db.selectNameByID(String.valueOf(db.getLeadId())));
	}

	@Test
	public void job15EditGridMarksOnlyTheLeadAndDeletesTwoRolesTappedTogether() throws Exception {
		// 28 roles, with only R0 as the lead, so the grid needs scrolling.
		for (int i = 0; i < 28; i++) {
			WallpaperPagesTest.role("R" + i, i == 0 ? 1 : 0, "53fdab210000000000000000");
		}
		Activity menu = menu();
		click(menu, R.id.btnRoleEdit);
		GridView grid = (GridView) menu.findViewById(R.id.gvRoleEdit);
		// scrolled row by row, the lead's cell goes to other roles, which may be deleted
		while (grid.getLastVisiblePosition() < 27) {
			grid.scrollListBy(grid.getChildAt(0).getHeight());
			for (int i = 0; i < grid.getChildCount(); i++) {
				assertTrue(grid.getFirstVisiblePosition() + i == 0 || grid.getChildAt(i).findViewById(R.id.btn_del_item).isEnabled());
			}
		}
		// two deletes tapped before the first animation ends remove those two roles
		String[] tapped = new String[2];
		// Names are read before each tap, since cells may rebind once a delete starts.
		for (int i = 0; i < 2; i++) {
			tapped[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.name_role_edit_item)).getText().toString();
			grid.getChildAt(i).findViewById(R.id.btn_del_item).performClick();
		}
		DBFaceDetail db = new DBFaceDetail(menu);
		// 28 minus the two tapped roles gives 26, in both the grid and the database.
		Host.waitFor(() -> grid.getCount() == 26);
		assertEquals(26, db.getAllUserCount());
		for (String name : tapped) {
			assertEquals(0, db.select(new String[] { "name" }, new String[] { name }).getCount());
		}
	}

	@Test
	public void aRoleWhoseImageIsGoneStillListsInThePanelAndTheGrid() throws Exception {
		WallpaperPagesTest.role("A", 1, "53fdab210000000000000000");
		// Pointing imgname at src("gone"), a file never written, leaves the role without a
		// readable head image.
		new DBFaceDetail(RuntimeEnvironment.getApplication()).update("imgname", src("gone"), "name", new String[] { "A" });
		// the launcher's start, the edit grid and the launcher's return
		Activity menu = menu();
		assertEquals(1, ((AdapterView<?>) ((Activity) launcher.get()).findViewById(R.id.roleListView)).getAdapter().getCount());
		click(menu, R.id.btnRoleEdit);
		assertEquals(1, ((GridView) menu.findViewById(R.id.gvRoleEdit)).getCount());
		// Resuming the launcher reloads its panel with that role once more.
		launcher.restart().resume();
	}

	@Test
	public void job16SwitchesHideAndShowDateAndDescriptionOnTheWallpapers() throws Exception {
		Activity menu = menu();
		// The settings switches change views of the stopped launcher, so its text layout is
		// inspected directly.
		Activity home = (Activity) launcher.get();
		click(menu, R.id.btnPaperSet);
		View text = home.findViewById(R.id.text_layout);
		// The date switch hides only the date row. The motto stays visible until its own switch is
		// used.
		click(menu, R.id.btnDateTog2);
		assertEquals(View.GONE, text.findViewById(R.id.llDate).getVisibility());
		assertEquals(View.VISIBLE, text.findViewById(R.id.et_motto).getVisibility());
		click(menu, R.id.btnDescriptionTog2);
		assertEquals(View.GONE, text.findViewById(R.id.et_motto).getVisibility());
		click(menu, R.id.btnDateTog2);
		assertEquals(View.VISIBLE, text.findViewById(R.id.llDate).getVisibility());
	}

	/** The launcher's add-role button: the role menu, over the stopped launcher. */
	private Activity menu() throws Exception {
		launcher = Host.launch();
		Activity home = (Activity) launcher.get();
		home.findViewById(R.id.btn_add_role).performClick();
		Activity menu = started(home, CreateRoleActivityNew.class);
		// Pausing and stopping the launcher mimics it being covered by the menu.
		launcher.pause().stop();
		return menu;
	}

	/**
	 * Takes the intent that from last started and builds that activity through setup.
	 */
	private static Activity started(Activity from, Class<? extends Activity> cls) throws Exception {
		Activity next = Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
		// Drains the main looper so work posted during creation has run before the test continues.
		Host.waitFor(() -> true);
		return next;
	}

	/** The gender page's boy or girl button: CreateHead. */
	private static Activity head(Activity menu, int gender) throws Exception {
		menu.findViewById(gender).performClick();
		return started(menu, CreateHead.class);
	}

	private static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		Host.waitFor(() -> true);
	}

	/**
	 * Selects the page and drains the looper so its fragment view exists. The casts require that
	 * the fragment's root has a GridView as its first child.
	 */
	private static GridView page(Activity head, int page) throws Exception {
		ViewPager pager = (ViewPager) head.findViewById(R.id.rolePage);
		pager.setCurrentItem(page);
		Host.waitFor(() -> true);
		return (GridView) ((ViewGroup) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()).getChildAt(0);
	}

	private static void tap(Activity head, int page, int part) throws Exception {
		// Clicks the cell's focus view, the one that reacts to a tap, not the cell itself.
		page(head, page).getChildAt(part).findViewById(R.id.materialItemFocus).performClick();
		Host.waitFor(() -> true);
	}

	/** The last page: names the role and saves it; CreateHead closes. */
	private static void save(Activity head, String name) throws Exception {
		// Moves to the naming page, then runs two seconds of delayed main-thread work before
		// typing the name.
		click(head, R.id.btn_complete_role_create);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		((EditText) head.findViewById(R.id.role_name)).setText(name);
		head.findViewById(R.id.imgBtn_complete).performClick();
		// The save thread draws the screen off the main thread; the main looper stays still meanwhile.
		for (long end = System.currentTimeMillis() + 30000; !head.isFinishing() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		Host.waitFor(head::isFinishing);
	}

	private static void swipeRight(View page) throws Exception {
		// Down, move and up 20 ms apart, at the same height, carry the touch from x 150 to x 650.
		// That is a 500 px rightward fling on the 720 px wide screen.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 1000, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 1000, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 650, 1000, 0));
		Host.waitFor(() -> true);
	}

	private static String src(String sid) {
		// For example, src("gone") gives IMAGE_CREATEPATH + "src/gone.png".
		return Constants.IMAGE_CREATEPATH + "src/" + sid + ".png";
	}
}
