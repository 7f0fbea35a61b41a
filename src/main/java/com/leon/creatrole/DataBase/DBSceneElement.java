/*
 * Keeps the placement data of scene elements in the sceneElement table, one row per element with
 * its scale, rotation, layer, axis values, flags, source and point. insert adds rows one at a time
 * and delete removes all of them at once. After insertion, only the point columns are changed,
 * through updatePoint. Queries filter by equality on any set of columns and return rows in
 * ascending layer order. The helper opens the same database name and version as DBFaceDetail.
 */
package com.leon.creatrole.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;

import com.leon.creatrole.entity.SceneElement_Entity;
import com.leon.creatrole.utils.Constants;

/**
 * 场景素材数据
 * 
 */
public class DBSceneElement extends SQLiteOpenHelper {
	final public static String TABLENAME = "sceneElement";
	final public static String COLUMN_ID = "id";
	final public static String COLUMN_SID = "sid";
	final public static String COLUMN_PACKAGEID = "packageId";
	final public static String COLUMN_PID = "pid";
	final public static String COLUMN_SCALE = "scale";
	final public static String COLUMN_ROTATE = "rotate";
	final public static String COLUMN_BASEPOINT = "basepoint";
	final public static String COLUMN_LAYER = "layer";
	final public static String COLUMN_XAXIS = "xaxis";
	final public static String COLUMN_YAXIS = "yaxis";
	final public static String COLUMN_HIDDEN = "hidden";
	final public static String COLUMN_GENDER = "gender";
	final public static String COLUMN_ROLE = "role";
	final public static String COLUMN_SRC = "src";
	final public static String COLUMN_REFLECT = "reflect";
	final public static String COLUMN_CHANGEABLE = "changeable";
	final public static String COLUMN_POINTX = "pointX";
	final public static String COLUMN_POINTY = "pointY";
	final public static String COLUMN_TYPE = "type";

	public DBSceneElement(Context context) {
		super(context, Constants.DATABASE_NAME, null, Constants.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String SQL = "drop table if exists sceneElement";
		db.execSQL(SQL);
		// id is assigned by SQLite. scale, rotate, xaxis, yaxis, pointX and pointY are TEXT, so
		// numbers put into them are stored as text and converted again when read from a Cursor.
		SQL = "Create table sceneElement ( id INTEGER PRIMARY KEY AUTOINCREMENT,sid INTEGER,packageId packageId,pid INTEGER,scale TEXT,rotate TEXT,basepoint INTEGER,layer INTEGER,xaxis TEXT,yaxis TEXT,hidden INTEGER,gender INTEGER,role INTEGER,src TEXT,reflect INTEGER,changeable INTEGER,pointX TEXT,pointY TEXT,type INTEGER)";
		db.execSQL(SQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db,  int oldVersion,  int newVersion) {
		// Upgrading discards every stored element; nothing is migrated.
		String SQL = "drop table if exists sceneElement";
		db.execSQL(SQL);
		onCreate(db);
	}

	/**
	 * 增加
	 * 
	 * @param sceneElement
	 */
	public void insert(SceneElement_Entity sceneElement) {
		SQLiteDatabase sdb = getWritableDatabase();
		sdb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_SID, sceneElement.getSid());
			cv.put(COLUMN_PACKAGEID, sceneElement.getPackageId());
			cv.put(COLUMN_PID, sceneElement.getPid());
			cv.put(COLUMN_SCALE, sceneElement.getScale());
			cv.put(COLUMN_ROTATE, sceneElement.getRotate());
			cv.put(COLUMN_BASEPOINT, sceneElement.getBasePoint());
			cv.put(COLUMN_LAYER, sceneElement.getLayer());
			cv.put(COLUMN_XAXIS, sceneElement.getXaxis());
			cv.put(COLUMN_YAXIS, sceneElement.getYaxis());
			cv.put(COLUMN_HIDDEN, sceneElement.getHidden());
			cv.put(COLUMN_GENDER, sceneElement.getGender());
			cv.put(COLUMN_ROLE, sceneElement.getRole());
			cv.put(COLUMN_SRC, sceneElement.getSrc());
			cv.put(COLUMN_REFLECT, sceneElement.getReflect());
			cv.put(COLUMN_CHANGEABLE, sceneElement.getChangeable());
			cv.put(COLUMN_POINTX, sceneElement.getPointX());
			cv.put(COLUMN_POINTY, sceneElement.getPointY());
			cv.put(COLUMN_TYPE, sceneElement.getType());
			// id is omitted so SQLite numbers the row.
			sdb.insert(TABLENAME, null, cv);
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
		sdb.close();
	}

	/**
	 * 删除所有元素
	 */
	public void delete() {
		SQLiteDatabase sdb = getWritableDatabase();
		sdb.beginTransaction();
		try {
			// Deletes every row without a WHERE clause. The AUTOINCREMENT counter is kept, so
			// later ids do not restart from 1.
			String sql = "delete from sceneElement";
			sdb.execSQL(sql);
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
		sdb.close();
	}

	/**
	 * 更新元素坐标点
	 * 
	 * @param point
	 * @param selectionArgs
	 */
	public void updatePoint(Point point, String[] selectionArgs) {
		SQLiteDatabase sdb = getReadableDatabase();
		sdb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// point.x and point.y go into TEXT columns and are stored as text.
			cv.put(DBSceneElement.COLUMN_POINTX, point.x);
			cv.put(DBSceneElement.COLUMN_POINTY, point.y);
			// selectionArgs must hold the packageId, pid and role values in that order, and every
			// matching row receives the same point.
			sdb.update(
					TABLENAME,
					cv,
					DBSceneElement.COLUMN_PACKAGEID + "=? and "
							+ DBSceneElement.COLUMN_PID + "=? and "
							+ DBSceneElement.COLUMN_ROLE + "=?",
					selectionArgs);
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
		}
		sdb.close();

	}

	/**
	 * 按条件查询
	 * 
	 * @return
	 */
	public Cursor select(String[] columns, String[] selectArgs) {
		SQLiteDatabase sdb = getReadableDatabase();
		// Each named column appends 'and col=? ' after the '1=1' prefix, and selectArgs supplies
		// one value per column in the same order; null columns select every row.
		String selectColumn = " 1=1 ";
		if (columns != null && columns.length > 0) {
			for (int i = 0; i < columns.length; i++) {
				String column = columns[i];
				selectColumn += "and " + column + "=? ";
			}
		}
		// Once the WHERE text is built, the parameter is reused as the projection, so every column
		// is returned.
		columns = new String[] { COLUMN_ID, COLUMN_SID, COLUMN_PACKAGEID,
				COLUMN_PID, COLUMN_SCALE, COLUMN_ROTATE, COLUMN_BASEPOINT,
				COLUMN_LAYER, COLUMN_XAXIS, COLUMN_YAXIS, COLUMN_HIDDEN,
				COLUMN_GENDER, COLUMN_ROLE, COLUMN_SRC, COLUMN_REFLECT,
				COLUMN_CHANGEABLE, COLUMN_POINTX, COLUMN_POINTY, COLUMN_TYPE };
		Cursor cu = sdb.query(TABLENAME, columns, selectColumn, selectArgs,
				null, null, "layer");
		return cu;
	}

	/**
	 * 获取某个素材规模
	 * 
	 * @return
	 */
	public float getScale(String[] columns, String[] selectArgs) {
		SQLiteDatabase sdb = getReadableDatabase();
		String selectColumn = " 1=1 ";
		// columns must not be null here, because the loop reads it directly; the condition gets
		// one '=?' per column.
		for (String column : columns) {
			selectColumn += " and " + column + "=?";
		}
		columns = new String[] { COLUMN_SCALE };
		Cursor cu = sdb.query(TABLENAME, columns, selectColumn, selectArgs,
				null, null, "layer");
		// Among the matching rows, the one with the lowest layer gives the result. At least one
		// row must match, or reading the empty cursor throws; getFloat parses the text scale.
		cu.moveToFirst();
		float scale = cu.getFloat(0);
		cu.close();
		return scale;
	}

	public int getSceneRoleCount(String backgroudID) {
		// Counts rows whose packageId equals backgroudID and whose pid equals Constants.body, then
		// closes the cursor before returning.
		Cursor c = this.select(new String[] { DBSceneElement.COLUMN_PACKAGEID,
				DBSceneElement.COLUMN_PID }, new String[] { backgroudID,
				String.valueOf(Constants.body) });
		c.moveToFirst();
		int count = c.getCount();
		c.close();
		return count;
	}
}
