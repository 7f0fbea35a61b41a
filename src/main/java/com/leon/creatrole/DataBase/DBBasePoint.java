/*
 * Stores and reads face base points in the basePoint table of the shared app database, keyed by
 * the pair of pid and sex. The delete method runs in a transaction and closes the database
 * afterwards, and insert closes it in every case. The two select methods return an open Cursor
 * that the caller must close. getCount closes its own cursor. Setting up the schema drops and
 * recreates the table, so an upgrade throws away every stored row.
 */
package com.leon.creatrole.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leon.creatrole.entity.BasePoint_Entity;
import com.leon.creatrole.utils.Constants;

/**
 * 表情基础点表Basepoint的数据库操作类
 *
 */
public class DBBasePoint extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "basePoint";

    public static final String COLUMN_SID = "sid";
    public static final String COLUMN_PID = "pid";
    public static final String COLUMN_BASEPOINT = "basePoint";
    public static final String COLUMN_POINTX = "pointX";
    public static final String COLUMN_POINTY = "pointY";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PIC = "pic";
    public static final String COLUMN_SEX = "sex";

    public DBBasePoint(Context context) {
        // Create and upgrade callbacks run once per file, for whichever helper opens it first.
        super(context, Constants.DATABASE_NAME, null, Constants.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table is dropped first so that onUpgrade can call this method to rebuild the table
        // from nothing.
        String dropTabel = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(dropTabel);

        // pointX and pointY are TEXT columns, so coordinates are stored as text. The composite key
        // means a second row with the same pid and sex is rejected.
        String sql = "CREATE TABLE " + TABLE_NAME + " ( "
                + COLUMN_SID + " INTEGER,"
                + COLUMN_PID + " INTEGER,"
                + COLUMN_BASEPOINT + " INTEGER,"
                + COLUMN_POINTX + " TEXT,"
                + COLUMN_POINTY + " TEXT,"
                + COLUMN_NAME + " TEXT,"
                + COLUMN_PIC + " TEXT,"
                + COLUMN_SEX + " INTEGER"
                + ", PRIMARY KEY(pid,sex))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration step, so upgrading leaves basePoint empty.
        onCreate(db);
    }

    /**
     * 插入basePoint_Entity数据
     */
    public long insert(BasePoint_Entity entity) {
        SQLiteDatabase sd = getWritableDatabase();
        sd.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_SID, entity.getSid());
            cv.put(COLUMN_PID, entity.getPid());
            cv.put(COLUMN_NAME, entity.getName());
            cv.put(COLUMN_BASEPOINT, entity.getBasePoint());
            cv.put(COLUMN_POINTX, entity.getPointX());
            cv.put(COLUMN_POINTY, entity.getPointY());
            cv.put(COLUMN_PIC, entity.getPic());
            cv.put(COLUMN_SEX, entity.getSex());
            sd.setTransactionSuccessful();
            // Returns the new row ID, or -1 if SQLite rejects the row, for example because the
            // (pid, sex) pair already exists.
            return sd.insert(TABLE_NAME, null, cv);
        } finally {
            sd.endTransaction();
            sd.close();
        }
    }

    //	删除basePoint表中指定sid的行
    public void delete(int sid) {

        SQLiteDatabase sd = getWritableDatabase();
        sd.beginTransaction();
        try {
            // Removes every row with this sid, whatever its pid or sex.
            String sql = "delete from " + TABLE_NAME + " where " + COLUMN_SID + " =" + sid;
            sd.execSQL(sql);

            sd.setTransactionSuccessful();
        } finally {
            sd.endTransaction();
        }
        sd.close();

    }

    //	按性别查询（sex为3的行总是包含在内）
    public Cursor select(String sex) {

        SQLiteDatabase sd = getReadableDatabase();
        // Rows with sex 3 match whatever the argument is, so sex "1" returns the rows with sex 1
        // and the rows with sex 3.
        return sd.query(TABLE_NAME, new String[]{COLUMN_SID, COLUMN_PID, COLUMN_SEX, COLUMN_BASEPOINT, COLUMN_POINTX, COLUMN_POINTY, COLUMN_PIC}, "SEX = ? or SEX=3", new String[]{sex}, null, null, null);
    }

    //	根据条件查询
    public Cursor select(String[] where, String[] value) {
        SQLiteDatabase sd = getReadableDatabase();
        // Starting from 1=1 lets each condition be added with a leading "and". For where {pid,
        // sex} the clause becomes " 1=1  and pid=?  and sex=? ", bound in order to value. An empty
        // array matches every row. A null array throws NullPointerException in the loop.
        String defaultWhere = " 1=1 ";
        for (String column : where) {
            defaultWhere += " and " + column + "=? ";
        }
        return sd.query(TABLE_NAME, new String[]{COLUMN_SID, COLUMN_PID, COLUMN_SEX, COLUMN_BASEPOINT, COLUMN_POINTX, COLUMN_POINTY}, defaultWhere, value, null, null, null);
    }

    //	查询表格中总共有多少行
    public int getCount() {
        SQLiteDatabase sd = getReadableDatabase();
        // The count is the row count of a query over all rows. The cursor is closed here, but the
        // database is left open.
        Cursor cursor = sd.query(TABLE_NAME, new String[]{COLUMN_SID, COLUMN_PID, COLUMN_SEX, COLUMN_BASEPOINT, COLUMN_POINTX, COLUMN_POINTY}, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
