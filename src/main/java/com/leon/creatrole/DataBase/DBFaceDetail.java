/*
 * Stores and reads saved roles in the faceDetail SQLite table, one row per role holding its name,
 * gender, appearance parts, screenshot, image name and a lead flag. Writers open a writable
 * database, do their work inside a transaction and then close the database. Readers either return
 * a cursor that the caller must close, or read one value and close the cursor themselves. The
 * islead column marks the lead role: updateLeadRole moves the flag, the generic select sorts
 * flagged rows first, and the lead getters filter on it. DBSceneElement opens a database with the
 * same name and version from Constants.
 */
package com.leon.creatrole.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leon.creatrole.entity.FaceDetail_Entity;
import com.leon.creatrole.utils.Constants;

public class DBFaceDetail extends SQLiteOpenHelper {
	final public static String TABLENAME = "faceDetail";
	final public static String COLUMN_ROLEID = "roleId";
	final public static String COLUMN_NAME = "name";
	final public static String COLUMN_GENDER = "gender";
	final public static String COLUMN_USER_BACKGROUND = "userBackground";
	final public static String COLUMN_BEHIND_HAIR = "behindHair";
	final public static String COLUMN_OVERBODY = "overbody";
	final public static String COLUMN_SKIN_COLOR = "skinColor";
	final public static String COLUMN_FACE = "face";
	final public static String COLUMN_FRONT_HAIR = "frontHair";
	final public static String COLUMN_EYE = "eye";
	final public static String COLUMN_EYEBROWN = "eyeBrown";
	final public static String COLUMN_NOSE = "nose";
	final public static String COLUMN_MOUTH = "mouth";
	final public static String COLUMN_EXPRESSIONL = "expression";
	final public static String COLUMN_GLASS = "glass";
	final public static String COLUMN_HEAD_WEAR = "headWear";
	final public static String COLUMN_SCREENSHOT = "screenshot";
	final public static String COLUMN_IMGNAME = "imgname";
	final public static String COLUMN_ISLEAD = "islead";
	/**
	 * Values of the islead column; they are bound as strings and compared against the INTEGER
	 * column.
	 */
	final public static String LEADER_ROLE = "1";
	final public static String SUPPORT_ROLE = "0";

	/**
	 * Raising the version runs onUpgrade, and that erases every saved role.
	 */
	public DBFaceDetail(Context context) {
		super(context, Constants.DATABASE_NAME, null, Constants.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The drop makes creation start from an empty table even when one already exists.
		String sSQl = "drop table if exists faceDetail";
		db.execSQL(sSQl);
		// roleId is assigned by SQLite on insert, so insert and update never set it; islead is the
		// only INTEGER data column, and every other column is TEXT.
		sSQl = " CREATE TABLE faceDetail ( roleId INTEGER PRIMARY KEY AUTOINCREMENT,gender TEXT,userBackground TEXT,frontHair TEXT,glass TEXT,name TEXT,eyeBrown TEXT,eye TEXT,nose TEXT,skinColor TEXT,mouth TEXT,expression TEXT,face TEXT,behindHair TEXT,overbody TEXT,headWear TEXT,screenshot TEXT,imgname TEXT,islead INTEGER)";
		db.execSQL(sSQl);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No data is migrated: the table is rebuilt whatever oldVersion and newVersion are.
		String sSQl = "drop table if exists faceDetail";
		db.execSQL(sSQl);
		onCreate(db);

	}

	/**
	 * 按roleID查询
	 * 
	 * @return
	 */
	public Cursor select(String id) {
		// Returns every column of the row whose roleId equals id, or an empty cursor when none
		// matches; the caller must close the cursor.
		SQLiteDatabase sdb = getReadableDatabase();

		Cursor cu = sdb.query(TABLENAME, columns, "roleId = ? ",
				new String[] { id }, null, null, null);

		return cu;
	}

	/**
	 * 依据ID查询对应该roleID的名字
	 * 
	 * @param roleID
	 * @return
	 */
	public String selectNameByID(String roleID) {
		SQLiteDatabase sdb = getReadableDatabase();
		Cursor cu = sdb.query(TABLENAME, columns, "roleId = ? ",
				new String[] { roleID }, null, null, null);
		// The row must exist: on an empty cursor moveToFirst returns false and getString throws.
		cu.moveToFirst();
		String name = cu.getString(cu.getColumnIndex(COLUMN_NAME));

		cu.close();
		return name;
	}

	/**
	 * 获取两个主要角色的名字
	 * 
	 * @param costarId
	 * @return
	 */
	public String[] getDescriptName(String costarId) {
		// All roles come back lead first, then by ascending roleId, so name[0] is the lead's name
		// when a lead is set, or else the name with the lowest roleId.
		Cursor cu = this.select(null, null);
		cu.moveToFirst();
		String[] name = new String[2];
		name[0] = cu.getString(cu.getColumnIndex(DBFaceDetail.COLUMN_NAME));
		// With no costar given, the second name is taken from the next row. For example, a lead
		// with roleId 3 and another role with roleId 1 give the names of 3 and then 1, while a
		// table with a single role gives its name twice.
		if (costarId.equals("")) {
			if (cu.getCount() == 1) {
				name[1] = name[0];
			} else {
				cu.moveToNext();
				name[1] = cu
						.getString(cu.getColumnIndex(DBFaceDetail.COLUMN_NAME));
			}
		} else {
			Cursor costarCursor = this.select(costarId);
			costarCursor.moveToFirst();
			// The column index is read from cu, which has the same projection as costarCursor, so
			// it points at name in both.
			name[1] = costarCursor.getString(cu
					.getColumnIndex(DBFaceDetail.COLUMN_NAME));
			costarCursor.close();
		}
		cu.close();
		return name;
	}

	/**
	 * Projection used by every query on faceDetail. Callers look columns up by name through
	 * getColumnIndex, so reordering this array does not change what they read.
	 */
	private String[] columns = { COLUMN_ROLEID, COLUMN_NAME, COLUMN_GENDER,
			COLUMN_USER_BACKGROUND, COLUMN_BEHIND_HAIR, COLUMN_OVERBODY,
			COLUMN_SKIN_COLOR, COLUMN_FACE, COLUMN_FRONT_HAIR, COLUMN_EYE,
			COLUMN_EYEBROWN, COLUMN_NOSE, COLUMN_MOUTH, COLUMN_EXPRESSIONL,
			COLUMN_GLASS, COLUMN_HEAD_WEAR, COLUMN_SCREENSHOT, COLUMN_IMGNAME,
			COLUMN_ISLEAD };

	public Cursor select(String[] columns, String[] selectArgs) {
		SQLiteDatabase sdb = getReadableDatabase();
		// Starting with '1=1' lets each filter be appended with 'and' whether or not there are
		// any. For example, {islead} gives ' 1=1  and islead=? '. selectArgs must hold one value
		// per column in the same order, and null columns select every row.
		String selectclumn = " 1=1 ";
		if (columns != null && columns.length > 0) {
			for (String column : columns) {
				selectclumn += " and " + column + "=? ";
			}
		}
		// this.columns is the full projection, because the parameter of the same name only names
		// filter columns. Rows with islead 1 sort before the others, then by ascending roleId.
		Cursor cu = sdb.query(TABLENAME, this.columns, selectclumn, selectArgs,
				null, null, "islead DESC ,roleId");
		return cu;
	}

	public void delete(String id) {
		SQLiteDatabase sdb = getWritableDatabase();
		// endTransaction commits only if setTransactionSuccessful has run; an exception skips that
		// call and the delete is rolled back. An id that matches no row deletes nothing and raises
		// no error.
		sdb.beginTransaction();
		try {
			String sqlString = "delete from " + TABLENAME + " where "
					+ COLUMN_ROLEID + " =?";
			sdb.execSQL(sqlString, new Object[] { id });
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
		sdb.close();
	}

	public void update(FaceDetail_Entity faceDetail, String roleId) {
		SQLiteDatabase sdb = getWritableDatabase();
		sdb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();

			cv.put(COLUMN_NAME, faceDetail.getName());
			cv.put(COLUMN_GENDER, faceDetail.getGender());
			cv.put(COLUMN_FRONT_HAIR, faceDetail.getFrontHair());
			cv.put(COLUMN_GLASS, faceDetail.getGlass());
			cv.put(COLUMN_EYEBROWN, faceDetail.getEyeBrown());
			cv.put(COLUMN_EYE, faceDetail.getEye());
			cv.put(COLUMN_NOSE, faceDetail.getNose());
			cv.put(COLUMN_SKIN_COLOR, faceDetail.getSkinColor());
			cv.put(COLUMN_MOUTH, faceDetail.getMouth());
			cv.put(COLUMN_EXPRESSIONL, faceDetail.getExpression());
			cv.put(COLUMN_FACE, faceDetail.getFace());
			cv.put(COLUMN_BEHIND_HAIR, faceDetail.getBehindHair());
			cv.put(COLUMN_OVERBODY, faceDetail.getOverbody());
			cv.put(COLUMN_HEAD_WEAR, faceDetail.getHeadWear());
			cv.put(COLUMN_USER_BACKGROUND, faceDetail.getUserBackground());
			cv.put(COLUMN_SCREENSHOT, faceDetail.getScreenshot());
			cv.put(COLUMN_IMGNAME, faceDetail.getImgName());
			cv.put(COLUMN_ISLEAD, faceDetail.getIslead());

			// Every column except roleId is overwritten from the entity, so this replaces all of
			// that row's data.
			sdb.update(TABLENAME, cv, COLUMN_ROLEID + "=?",
					new String[] { roleId });
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
		sdb.close();
	}

	public void update(String columnName, String columnValue,
			String updateConditionColumn, String[] selectArgs) {
		SQLiteDatabase sdb = getWritableDatabase();
		sdb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put(columnName, columnValue);
			// updateConditionColumn is tested with a single '=?', so selectArgs must hold exactly
			// one value. columnName and the condition column are placed into the SQL as given.
			sdb.update(TABLENAME, cv, updateConditionColumn + "=?", selectArgs);
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
		sdb.close();
	}

	public void insert(FaceDetail_Entity faceDetail) {
		SQLiteDatabase sdb = getWritableDatabase();
		sdb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();

			cv.put(COLUMN_NAME, faceDetail.getName());
			cv.put(COLUMN_GENDER, faceDetail.getGender());
			cv.put(COLUMN_FRONT_HAIR, faceDetail.getFrontHair());
			cv.put(COLUMN_GLASS, faceDetail.getGlass());
			cv.put(COLUMN_EYEBROWN, faceDetail.getEyeBrown());
			cv.put(COLUMN_EYE, faceDetail.getEye());
			cv.put(COLUMN_NOSE, faceDetail.getNose());
			cv.put(COLUMN_SKIN_COLOR, faceDetail.getSkinColor());
			cv.put(COLUMN_MOUTH, faceDetail.getMouth());
			cv.put(COLUMN_EXPRESSIONL, faceDetail.getExpression());
			cv.put(COLUMN_FACE, faceDetail.getFace());
			cv.put(COLUMN_BEHIND_HAIR, faceDetail.getBehindHair());
			cv.put(COLUMN_OVERBODY, faceDetail.getOverbody());
			cv.put(COLUMN_HEAD_WEAR, faceDetail.getHeadWear());
			cv.put(COLUMN_USER_BACKGROUND, faceDetail.getUserBackground());
			cv.put(COLUMN_SCREENSHOT, faceDetail.getScreenshot());
			cv.put(COLUMN_IMGNAME, faceDetail.getImgName());
			cv.put(COLUMN_ISLEAD, faceDetail.getIslead());

			// roleId is left out so SQLite assigns the next AUTOINCREMENT value; the new id is not
			// returned to the caller.
			sdb.insert(TABLENAME, null, cv);
			sdb.setTransactionSuccessful();

		} finally {
			sdb.endTransaction();
		}
		sdb.close();
	}

	public void updateLeadRole(String id) {
		SQLiteDatabase sdb = getWritableDatabase();
		sdb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// The flag is cleared on every row in the same transaction that sets it, so this
			// leaves at most one lead. If id matches no row, no role is lead afterwards.
			cv.put(COLUMN_ISLEAD, 0);
			sdb.update(TABLENAME, cv, null, null);

			cv.clear();
			cv.put(COLUMN_ISLEAD, 1);
			sdb.update(TABLENAME, cv, COLUMN_ROLEID + "=? ", new String[] { id }); // id的角色变为主要角色
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
		sdb.close();
	}

	/**
	 * 获取主要角色编号
	 * 
	 * @return
	 */
	public int getLeadId() {
		// A lead row is required: with none, the cursor is empty and getInt throws. If several
		// rows had islead 1, select's ordering would make this return the lowest roleId.
		Cursor cu = select(new String[] { COLUMN_ISLEAD },
				new String[] { LEADER_ROLE });
		cu.moveToFirst();
		int id = cu.getInt(cu.getColumnIndex(DBFaceDetail.COLUMN_ROLEID));
		cu.close();
		return id;
	}

	public String getLeadIdString() {
		Cursor cu = select(new String[] { COLUMN_ISLEAD },
				new String[] { LEADER_ROLE });
		cu.moveToFirst();
		// Same lookup as getLeadId, but roleId is read as text.
		String id = cu.getString(cu.getColumnIndex(DBFaceDetail.COLUMN_ROLEID));
		cu.close();
		return id;
	}

	/**
	 * 获取主要角色文件名
	 * 
	 * @return
	 */
	public String getLeadFileName() {
		Cursor cu = select(new String[] { COLUMN_ISLEAD },
				new String[] { LEADER_ROLE });
		cu.moveToFirst();
		// Returns the lead's imgname value, found by the same lookup as getLeadId.
		String name = cu
				.getString(cu.getColumnIndex(DBFaceDetail.COLUMN_IMGNAME));
		cu.close();
		return name;
	}

	public int[] getLeadIdGender() {
		Cursor cu = select(new String[] { COLUMN_ISLEAD },
				new String[] { LEADER_ROLE });
		cu.moveToFirst();
		int[] id = new int[2];
		id[0] = cu.getInt(cu.getColumnIndex(DBFaceDetail.COLUMN_ROLEID));
		// gender is stored as TEXT, read as an int and shifted down by one; for example, a stored
		// "2" gives id[1] = 1.
		id[1] = cu.getInt(cu.getColumnIndex(DBFaceDetail.COLUMN_GENDER)) - 1;
		cu.close();
		return id;
	}

	/**
	 * 获取用户总数
	 * 
	 * @return
	 */
	public int getAllUserCount() {
		Cursor cu = select(null, null);
		cu.moveToFirst();
		// getCount is the number of rows the unfiltered select returns, which is 0 for an empty
		// table.
		int count = cu.getCount();
		cu.close();
		return count;
	}
}
