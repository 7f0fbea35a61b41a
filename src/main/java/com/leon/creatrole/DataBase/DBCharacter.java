/*
 * Stores material parts in the Material table of the shared app database and looks them up by
 * column filters, or by parent id and gender. Each row gets an autoincrement id, and select sorts
 * by that id, so its results come back in insertion order. insert, update and delete each open the
 * writable database and close it when they finish. select and selectSubExpression return an open
 * Cursor that the caller must close. hasImgUrl uses select to check a single mSid.
 */
package com.leon.creatrole.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leon.creatrole.entity.Material_Entity;
import com.leon.creatrole.utils.Constants;

public class DBCharacter extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "Material";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MSID = "mSid";
    public static final String COLUMN_MPID = "mPid";
    public static final String COLUMN_ISPARENT = "isParent";
    public static final String COLUMN_MGENDER = "mGender";
    public static final String COLUMN_MPICSRC = "mPicSrc";
    public static final String COLUMN_MTHUMBNAIL = "mThumbnail";
    public static final String COLUMN_ORDERID = "orderId";
    public static final String COLUMN_PARENTID = "parentId";
    public static final String COLUMN_IMGURL = "imgUrl";
    public static final String COLUMN_THUMBNAILURL = "thumbnailUrl";

    /**
     * The ids are stored as Strings, which is the type that query selection arguments take.
     */
    public static final String BODY = "body";
    public static final String BODY_ID = "18";

    public static final String LEFT_ARM = "leftarm";
    public static final String LEFT_ARM_ID = "20";
    public static final String LEFT_FOOT = "leftfoot";
    public static final String LEFT_FOOT_ID = "21";
    public static final String LEFT_FOREARM = "leftforearm";
    public static final String LEFT_FOREARM_ID = "22";
    public static final String LEFT_LEG = "leftleg";
    public static final String LEFT_LEG_ID = "23";
    public static final String LEFT_PALM = "leftpalm";
    public static final String LEFT_PALM_ID = "28";

    public static final String RIGHT_ARM = "rightarm";
    public static final String RIGHT_ARM_ID = "24";
    public static final String RIGHT_FOOT = "rightfoot";
    public static final String RIGHT_FOOT_ID = "25";
    public static final String RIGHT_FOREARM = "rightforearm";
    public static final String RIGHT_FOREARM_ID = "26";
    public static final String RIGHT_LEG = "rightleg";
    public static final String RIGHT_LEG_ID = "32";
    public static final String RIGHT_PALM = "rightpalm";
    public static final String RIGHT_PALM_ID = "29";

    /**
     * select and selectSubExpression both use this projection, so both return all eleven columns.
     */
    private String[] columns = new String[]{COLUMN_ID, COLUMN_MSID, COLUMN_MPID,
            COLUMN_ISPARENT, COLUMN_MGENDER, COLUMN_MPICSRC, COLUMN_MTHUMBNAIL, COLUMN_ORDERID, COLUMN_PARENTID, COLUMN_IMGURL, COLUMN_THUMBNAILURL};

    public DBCharacter(Context context) {
        super(context, Constants.DATABASE_NAME, null, Constants.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets this method run against a database that already has the table.
        String dropSql = "drop table if exists " + TABLE_NAME;
        db.execSQL(dropSql);
        // orderId has INTEGER affinity, so a numeric string from the entity such as "7" is stored
        // as the integer 7. The id-like columns mSid, mPid, parentId and mGender are TEXT, so
        // filters on them compare text.
        String sql = "CREATE TABLE " + TABLE_NAME + " ( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_MSID + " TEXT, "
                + COLUMN_MPID + " TEXT, "
                + COLUMN_ISPARENT + " TEXT, "
                + COLUMN_MGENDER + " TEXT, "
                + COLUMN_MPICSRC + " TEXT, "
                + COLUMN_MTHUMBNAIL + " TEXT, "
                + COLUMN_IMGURL + " TEXT, "
                + COLUMN_THUMBNAILURL + " TEXT, "
                + COLUMN_ORDERID + " INTEGER,"
                + COLUMN_PARENTID + " TEXT) ";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Upgrading rebuilds the table empty. The drop inside onCreate then finds nothing to
        // remove.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    public long insert(Material_Entity entity) {
        long rowId = 0;
        SQLiteDatabase sd = getWritableDatabase();
        try {
            ContentValues cn = new ContentValues();
            String mSid = entity.getmSid();
            String mPid = entity.getmPid();
            String isparent = entity.getIsparent();
            String mgender = entity.getMgender();
            String picturesrc = entity.getPicturesrc();
            String mthumbnail = entity.getMthumbnail();
            String imgUrl = entity.getImgUrl();
            String thumbnailUrl = entity.getThumbnailUrl();
            String orderid = entity.getOrderid();
            String parentid = entity.getParentid();
            cn.put(COLUMN_MSID, mSid);
            cn.put(COLUMN_MPID, mPid);
            cn.put(COLUMN_ISPARENT, isparent);
            cn.put(COLUMN_MGENDER, mgender);
            cn.put(COLUMN_MPICSRC, picturesrc);
            cn.put(COLUMN_MTHUMBNAIL, mthumbnail);
            cn.put(COLUMN_ORDERID, orderid);
            cn.put(COLUMN_PARENTID, parentid);
            cn.put(COLUMN_THUMBNAILURL, thumbnailUrl);
            cn.put(COLUMN_IMGURL, imgUrl);
            // Returns the new id, or -1 if SQLite rejects the row. Getters that return null store
            // NULL. Unlike update and delete, this single insert is not wrapped in a transaction.
            rowId = sd.insert(TABLE_NAME, null, cn);
        } finally {
            // The database is closed even if reading the entity throws; in that case the exception
            // propagates and no rowId is returned.
            sd.close();
        }
        return rowId;
    }

    public void update(String[] where, String[] whereValue, ContentValues cn) {
        SQLiteDatabase sd = getWritableDatabase();
        sd.beginTransaction();
        try {
            // A null where applies cn to every row. Otherwise each column adds a condition: where
            // {mSid, mGender} gives "1=1  and mSid=?  and mGender=? ", bound in order to
            // whereValue.
            if (where != null) {
                String strWhere = "1=1 ";
                for (int i = 0; i < where.length; i++) {
                    strWhere += " and " + where[i] + "=? ";
                }
                sd.update(TABLE_NAME, cn, strWhere, whereValue);
            } else {
                sd.update(TABLE_NAME, cn, null, null);
            }
            // Marking the transaction successful before endTransaction is what commits the change.
            // If update throws, this line is skipped and the change is rolled back.
            sd.setTransactionSuccessful();
        } finally {
            sd.endTransaction();
        }
        sd.close();
    }


    public void delete(String[] where, String[] whereValue) {
        SQLiteDatabase sd = getWritableDatabase();
        sd.beginTransaction();
        try {
            // Unlike update, a null where is not handled here and throws NullPointerException. An
            // empty array leaves just 1=1, which deletes every row.
            String strWhere = "1=1 ";
            for (int i = 0; i < where.length; i++) {
                strWhere += " and " + where[i] + "=? ";
            }
            sd.delete(TABLE_NAME, strWhere, whereValue);
            sd.setTransactionSuccessful();
        } finally {
            sd.endTransaction();
        }
        sd.close();
    }

    public Cursor select(String[] where, String[] value) {
        SQLiteDatabase sdb = getReadableDatabase();
        // When where is null the clause stays 1=1, so value should also be null, and every row is
        // returned in id order.
        String defaultWhere = "1=1";
        if (where != null) {
            for (String column : where) {
                defaultWhere += " and " + column + "=? ";
            }

        }
        return sdb.query(TABLE_NAME, columns, defaultWhere, value, null, null, COLUMN_ID);
    }


    /**
     * 根据父节点的sid查子节点表情
     */
    public Cursor selectSubExpression(String Psid, String sex) {
        SQLiteDatabase sdb = getReadableDatabase();
        // Matches children of Psid whose mGender equals sex or is 3; for sex "2" that returns
        // mGender 2 and 3. The rows are sorted by mPid, which is TEXT, so the order is textual and
        // "10" comes before "9".
        return sdb.query(TABLE_NAME, columns, COLUMN_PARENTID + "=?" + " AND (" + COLUMN_MGENDER + "=? OR " + COLUMN_MGENDER + "=3"
                + " )", new String[]{Psid, sex}, null, null, COLUMN_MPID);

    }

    public boolean hasImgUrl(String sid) {
        // Reads the first row with this mSid. With no matching row there is no url, as if it were
        // empty.
        Cursor cursor = select(new String[]{DBCharacter.COLUMN_MSID}, new String[]{sid});
        String url = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(DBCharacter.COLUMN_IMGURL)) : "";
        // Only an empty imgUrl, or no row, gives false; any other value, including null, gives
        // true.
        if ("".equals(url)) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }
}
