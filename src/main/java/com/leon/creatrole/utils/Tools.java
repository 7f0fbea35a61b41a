/*
 * Collects static helpers for screen size, dp/px conversion and thumbnail URL suffixes, plus the
 * role-identity pipeline and mutable static flags. saveRoleForNetwork reads one face-detail row,
 * reduces each part path to its sid and writes all values to a SharedPreferences file; getRoleInfo
 * joins eleven of them with '|', getRoleMD5 hashes that string, and updateRole keeps the lead and
 * support hashes in MD5Leader and MD5Support. getRoleMD5 and checkRoleXml fill an empty file
 * first, so callers need not populate it.
 */
package com.leon.creatrole.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.leon.creatrole.DataBase.DBBasePoint;
import com.leon.creatrole.DataBase.DBCharacter;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.Calridex.wallpaper.Utils.EncoderHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 工具类
 * 
 */
public class Tools {
	/**
	 * Public mutable statics shared across the app; nothing here assigns screenWH, so it is null
	 * until set elsewhere.
	 */
	public static Point screenWH;

	public static String MD5Leader;
	public static String MD5Support;

	public static boolean start_app = true;

	public static float defaultProratedX, defaultProratedY;

	public static boolean leaderChange = false;

	// UPY 链接 key
	public static final String UPY_LINK_ROLE_KEY = "YOUR_UPY_LINK_ROLE_KEY";
	// UPY 链接 key
	public static final String UPY_LINK_HEAT_KEY = "YOUR_UPY_LINK_HEAT_KEY";


	/**
	 * 获取手机屏幕宽度（像素）
	 * 
	 * @param activity
	 * @return
	 */
	public static int getScreenWidth(Activity activity) {
		// Reads the default display's metrics on each call; nothing is cached.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取手机屏幕高度（像素）
	 * 
	 * @param activity
	 * @return
	 */
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取手机屏幕宽度和高度（像素）
	 * 
	 * @param activity
	 * @return
	 */
	public static Point getScreenMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static String get7NImageSuffix(Activity activity) {
		// Uses the full screen width: a 720-pixel-wide screen gives "?imageMogr2/thumbnail/720x".
		return "?imageMogr2/thumbnail/" + getScreenMetrics(activity).x + "x";
	}

	/** 获取七牛的需要的的后缀名 **/
	public static String get7NImageSuffix(int screenWidth) {
		return "?imageMogr2/thumbnail/" + screenWidth + "x";
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to nearest: 3 dp at density 1.5
		// is 4.5 + 0.5, giving 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding: 100 px at density 3 is 33.33 + 0.5, cast to 33 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/** 获取默认热点数据 **/
	public static HashMap<String, String[]> getDefaultHeat(Context context, String sex) {
		// Maps each pid to its pointX, pointY and basePoint as text, such as "12.5"; a later row
		// with the same pid replaces an earlier one, and no rows give an empty map.
		DBBasePoint db = new DBBasePoint(context);
		HashMap<String, String[]> pointHash = new HashMap<String, String[]>();
		Cursor cursor = db.select(sex);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int pid = cursor.getInt(cursor.getColumnIndex("pid"));
			float pointX = cursor.getFloat(cursor.getColumnIndex("pointX"));
			float pointY = cursor.getFloat(cursor.getColumnIndex("pointY"));
			int basePoint = cursor.getInt(cursor.getColumnIndex("basePoint"));
			pointHash.put(String.valueOf(pid), new String[] { String.valueOf(pointX), String.valueOf(pointY), String.valueOf(basePoint) });
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return pointHash;
	}

	/**
	 * 读取缓存文件，默认无值返回“”
	 */
	public static String readStringPeference(Context context, String fileName, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}

	/**
	 * 读取角色标识符（MD5）
	 */
	public static String getRoleMD5(Context context, String roleXML) {
		String MD5 = null;
		// A missing roleId triggers a refill from the row with islead 1, even when roleXML names
		// the support file, since no roleID is passed.
		if (readStringPeference(context, roleXML, "roleId").equals("")) {
			saveRoleForNetwork(context, roleXML, null);
		}
		String roleInfo = getRoleInfo(context, roleXML);

		// getRoleInfo always returns ten '|' separators, so a hash is computed even when every
		// part is empty.
		if (roleInfo != null && !roleInfo.equals(""))
			MD5 = EncoderHandler.MD5(roleInfo);
		return MD5;
	}

	/***
	 * 判断角色存在与否，不存在则将第一个傻姑的角色信息保存到XML中
	 * 
	 * @param context
	 * @param roleXML
	 */
	public static void checkRoleXml(Context context, String roleXML) {
		// Tests "gender" rather than "roleId"; saveRoleForNetwork writes both keys in the same
		// commit.
		if (readStringPeference(context, roleXML, "gender").equals("")) {
			saveRoleForNetwork(context, roleXML, null);
		}
	}

	/** 获取Leader的信息并组合成json **/
	public static String getRoleJson(Context context) {
		checkRoleXml(context, Constants.XML_LEAD_ROLE_INFO);
		// Wraps the joined role string as a one-element JSON array, such as ["a|b|...|k"].
		return "[\"" + getRoleInfo(context, Constants.XML_LEAD_ROLE_INFO) + "\"]";
	}

	/***
	 * 将角色特征（如头发编号，人脸编号等）存入到XML中
	 * 
	 * @param context
	 * @param roleXML
	 */
	public static void saveRoleForNetwork(Context context, String roleXML, String roleID) {
		DBFaceDetail dbFaceDetail = new DBFaceDetail(context);

		DBCharacter dbCharacter = new DBCharacter(context);

		// 未指定roleID时查询主角
		Cursor faceCursor;
		if (roleID != null && !roleID.equals(""))
			faceCursor = dbFaceDetail.select(roleID);
		else
			faceCursor = dbFaceDetail.select(new String[] { "islead" }, new String[] { "1" });

		// With no matching row nothing is written, and later reads of this file return "".
		if (faceCursor.getCount() > 0) {

			faceCursor.moveToFirst();
			HashMap<String, String> roleInfo = new HashMap<String, String>();

			roleInfo.put("roleId", faceCursor.getString(faceCursor.getColumnIndex("roleId")));
			roleInfo.put("name", faceCursor.getString(faceCursor.getColumnIndex("name")));
			roleInfo.put("gender", faceCursor.getString(faceCursor.getColumnIndex("gender")));
			// roleId, name and gender are stored as read; each part column is reduced to its sid.
			roleInfo.put("face", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("face"))));
			roleInfo.put("frontHair", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("frontHair"))));
			roleInfo.put("behindHair", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("behindHair"))));
			roleInfo.put("eye", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("eye"))));
			roleInfo.put("eyeBrown", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("eyeBrown"))));
			roleInfo.put("mouth", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("mouth"))));
			roleInfo.put("nose", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("nose"))));
			roleInfo.put("expression", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("expression"))));
			roleInfo.put("glass", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("glass"))));
			roleInfo.put("overbody", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("overbody"))));
			roleInfo.put("headWear", getSidFromDBFaceString(faceCursor.getString(faceCursor.getColumnIndex("headWear"))));

			saveToPeference(context, roleXML, roleInfo);

		}
		// The cursor and helpers are closed whether or not a row was found.
		faceCursor.close();

		dbFaceDetail.close();
		dbCharacter.close();
	}
	/** 根据物体路径 获取sid**/
	private static String getSidFromDBFaceString(String DBString){
		// Takes the first comma-separated entry and returns the text between its last '/' and last
		// '.', so "hair/2031.png,x" gives "2031"; an entry with no '.' or a '.' before its last
		// '/' makes substring throw StringIndexOutOfBoundsException.
		String[] stringArray = DBString.split(",");
		String sidString = stringArray[0].substring(stringArray[0].lastIndexOf("/") + 1, stringArray[0].lastIndexOf("."));
		return sidString;
	}

	/**
	 * 读取角色信息
	 */
	public static String getRoleInfo(Context context, String roleXML) {
		// This field order defines the hashed string, so reordering or adding a part changes every
		// role MD5; a missing key gives an empty segment, and all missing yields "||||||||||".
		String role = readStringPeference(context, roleXML, "face") + "|" + readStringPeference(context, roleXML, "frontHair") + "|" + readStringPeference(context, roleXML, "behindHair") + "|"
				+ readStringPeference(context, roleXML, "eye") + "|" + readStringPeference(context, roleXML, "eyeBrown") + "|" + readStringPeference(context, roleXML, "mouth") + "|"
				+ readStringPeference(context, roleXML, "nose") + "|" + readStringPeference(context, roleXML, "expression") + "|" + readStringPeference(context, roleXML, "glass") + "|"
				+ readStringPeference(context, roleXML, "headWear") + "|"+ readStringPeference(context, roleXML, "overbody");
		return role;
	}

	/**
	 * 刷新当前角色和伴侣的MD5值
	 * 
	 * @param context
	 */
	public static void updateRole(Context context) {
		// Either call may first write its preference file when roleId is missing there.
		MD5Leader = getRoleMD5(context, Constants.XML_LEAD_ROLE_INFO);
		MD5Support = getRoleMD5(context, Constants.XML_SUPPORT_ROLE_INFO);
	}

	/**
	 * 改变单个键值对的值并保存
	 * 
	 * @param context
	 * @param roleXML
	 * @param value
	 * @param key
	 */
	public static void saveToPeference(Context context, String roleXML, String value, String key) {
		// commit() writes synchronously before returning.
		SharedPreferences sharedPreferences = context.getSharedPreferences(roleXML, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.putString(key, value);
		editor.commit();// 提交修改
	}

	/**
	 * 改变多个键值对的值并保存
	 * 
	 * @param context
	 * @param roleXML
	 * @param values
	 */
	public static void saveToPeference(Context context, String roleXML, HashMap<String, String> values) {
		// All entries go into one commit; keys absent from values keep their stored values.
		SharedPreferences sharedPreferences = context.getSharedPreferences(roleXML, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		Iterator<Map.Entry<String, String>> iter = values.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * 数据版本操作类型
	 */
	public static final int NO_DATA = 0;
	public static final int NO_UPDATE = 1;
	public static final int UPDATE_COMPLETE = 2;
	public static final int ERROR = 3;

	/**
	 * 场景搜索的最小时间（秒）
	 */
	public static String search_scene_min_time = String.valueOf(System.currentTimeMillis() / 1000L);

	public static int update_status = UPDATE_COMPLETE;
}
