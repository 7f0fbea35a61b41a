/*
 * Static helpers shared across the app: screen size and an image-URL resize suffix, a network
 * check, SharedPreferences reads and writes (including a Weibo login token), image download,
 * copying database rows into maps and preferences, date text, a drop-shadow bitmap, dp conversion
 * and version tracking. The static fields hold state that any caller can read or change, and
 * getViewpagerView needs vp set first. checkSinaToken reads the expiry time that
 * saveSinaAccessToken stored, and checkUpdate compares the stored version with getVersionCode.
 */
package com.Calridex.wallpaper.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.Calridex.wallpaper.activity.LauncherActivity;
import com.leon.creatrole.DataBase.DBBasePoint;
import com.leon.creatrole.DataBase.DBCharacter;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName Tools
 * @Description 一些工具函数
 * 
 */
public class Tools {
	
	public static LauncherActivity launcherActivity;
	/**
	 * Must be assigned before getViewpagerView is called, which dereferences it.
	 */
	public static ViewPager vp;
	public static boolean isThumbnailAnimationEnd = true;
	/**
	 * These fields are static and mutable, so one value is shared by every caller in the process.
	 */
	public static boolean isFirstin = true; 
	/**
	 * The metrics come from the default display at call time, so the x (width) and y (height)
	 * pixels follow the current orientation.
	 */
	public static Point getScreenMetrics(Activity ac){   
		DisplayMetrics dm =new DisplayMetrics();   
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int screenWidth =dm.widthPixels;   
		int screenHeight =dm.heightPixels;   
		return new Point(screenWidth,screenHeight);
    }  
	//返回七牛资源变换后缀
	public static String get7NImageSuffix(Activity ac){
		// The screen width in pixels becomes the thumbnail width, with no height after the "x";
		// for a width of 1080 this returns "?imageMogr2/thumbnail/1080x".
		return "?imageMogr2/thumbnail/"+getScreenMetrics(ac).x + "x";
	}
	public static String get7NImageSuffix(int width){
		return "?imageMogr2/thumbnail/"+width+"x";
	}
	
	//检测网络连接
	public static boolean ConnectionIsAvailable(Context c) {  
		 ConnectivityManager connectivityManager = (ConnectivityManager) 
				 c.getSystemService(Context.CONNECTIVITY_SERVICE);  
		 // getActiveNetworkInfo returns null when there is no active network, so the null check
		 // must come before isConnected.
		 NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
		 if (networkInfo != null && networkInfo.isConnected()) {  
			 return true;  
		 } else {  
			 return false;  
		 }  
	} 
	
	 /** 
     * 用于获取微博信息节点的键名 
     */  
    private static final String KEY_UID          = "uid";  
    /** 
     * 用于获取微博信息节点的键名 
     */  
    private static final String KEY_ACCESS_TOKEN = "access_token";  
    /** 
     * 用于获取微博信息节点的键名 
     */  
    private static final String KEY_EXPIRES_IN   = "expires_in";  
  
    /** 
     * 保存在sharepreference的键名 
     */  
    public static final String PREFERENCES_NAME = "sina_access_token"; 
	/** 
     * 保存微博信息到shareference中 
     */  
    public static void saveSinaAccessToken(Context context, Oauth2AccessToken token){  
          
        // A null context or token writes nothing and returns silently.
        if (null == context || null == token) {  
            return;  
        }  
        SharedPreferences pref  = context.getSharedPreferences(  
                PREFERENCES_NAME, Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor = pref.edit();  
        editor.putString(KEY_UID,           token.getUid());  
        editor.putString(KEY_ACCESS_TOKEN,  token.getToken());  
        // The expiry is stored as a long; checkSinaToken compares it directly with
        // System.currentTimeMillis().
        editor.putLong(KEY_EXPIRES_IN,      token.getExpiresTime());  
        // commit writes synchronously, so the values are stored before this method returns.
        editor.commit();  
    }  
      
    /** 
     * 从sharepreference中读取保存的微博数据 
     */  
    public static Oauth2AccessToken readSinaAccessToken(Context context){  
        if (null == context) {  
            return null;  
        }  
          
        // Missing keys read back as empty strings and an expiry of 0, so a token that was never
        // saved is still returned (not null) and counts as expired in checkSinaToken.
        Oauth2AccessToken  token = new Oauth2AccessToken();  
        SharedPreferences  pref  = context.getSharedPreferences(  
                PREFERENCES_NAME, Context.MODE_PRIVATE);  
        token.setUid(pref.getString(KEY_UID, ""));  
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));  
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));  
          
        return token;  
    } 
	
	

	public static String readStringPeference(Context context,String peferenceName,String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(peferenceName, Context.MODE_PRIVATE);
		// A missing key yields "" rather than null.
		String result = sharedPreferences.getString(key, "");
		return result;
	}
	public static int readIntPeference(Context context,String peferenceName,String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(peferenceName, Context.MODE_PRIVATE);
		// A missing key yields 0, which checkUpdate treats as "no version stored yet".
		int result = sharedPreferences.getInt(key, 0);
		return result;
	}
	public static void saveToPeference(Context context,String peferenceName,HashMap<String, String> array){
		SharedPreferences sharedPreferences = context.getSharedPreferences(peferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Iterator<Map.Entry<String, String>> iter = array.entrySet().iterator();
		 while (iter.hasNext()) {
		        Map.Entry<String, String> entry = iter.next();
		        String key = entry.getKey();
		        // array.get(key) is the same value as entry.getValue(); each entry becomes one
		        // string preference, and existing keys are overwritten.
		        editor.putString(key, array.get(key));
		 }
		editor.commit();
	}
	public static void saveToPeference(Context context,String peferenceName,HashMap<String, String> array,List<String> list){
		SharedPreferences sharedPreferences = context.getSharedPreferences(peferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only the keys named in list are written, in list order; other entries of the map are
		// ignored.
		for(int i = 0; i < list.size();i++)
			editor.putString(list.get(i), array.get(list.get(i)));
		editor.commit();
	}
	public static void saveStringToPeference(Context context,String peferenceName,String key,String value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(peferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public static void saveIntToPeference(Context context,String peferenceName,String key,int value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(peferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public static boolean downLoadImage(String url,String path,String fileName){
		// The stream is null when getImageStreamFromUrl failed; the decoded bitmap is passed to
		// FileUtil.saveImage in either case.
		InputStream inputStream = getImageStreamFromUrl(url);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		try {
			if (inputStream != null)
				inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return FileUtil.saveImage(bitmap, path, fileName);
	}
	public static InputStream getImageStreamFromUrl(String urlstr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlstr);
			URLConnection connect = url.openConnection();
			// The 5000 ms limit applies to opening the connection only.
			connect.setConnectTimeout(5000);
			inputStream = connect.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return inputStream;
	}
	/**
	 * Each row for the given sex is stored under its pid as a string, with the value [pointX,
	 * pointY, basePoint] as strings; a repeated pid keeps the later row.
	 */
	public static HashMap<String, String[]> getDefaultHeat(Context context,String sex){
		DBBasePoint db = new DBBasePoint(context);
		Cursor cursor = null;
		HashMap<String, String[]> pointHash = new HashMap<String, String[]>();
		cursor = db.select(sex);
		// On an empty result isAfterLast is already true after moveToFirst, so the loop is skipped
		// and an empty map is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			int pid = cursor.getInt(cursor.getColumnIndex("pid"));
			float pointX = cursor.getFloat(cursor.getColumnIndex("pointX"));
			float pointY = cursor.getFloat(cursor.getColumnIndex("pointY"));
			int basePoint = cursor.getInt(cursor.getColumnIndex("basePoint")); 
			pointHash.put(String.valueOf(pid), new String[]{String.valueOf(pointX),String.valueOf(pointY),String.valueOf(basePoint)});
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return pointHash;
	}
	/**
	 * @Description 从有头像的数据库中把头像信息保存进peference存起来
	 * @param xmlName peference文件名
	 * @param roleID 所保存头像的id，若为null则保存lead
	 */
	public static void saveRoleForNetwork(Context context,String xmlName,String roleID){
		//获取各表对应工具
		DBFaceDetail dbFaceDetail = new DBFaceDetail(context);
		// This helper is only opened and closed here; none of its data is read.
		DBCharacter dbCharacter = new DBCharacter(context);
		Cursor facecursor;
		HashMap<String, String> map = new HashMap<String, String>();
        // A null or empty roleID selects the row whose islead column is "1" instead of a specific
        // role.
        if(roleID != null && !roleID.equals(""))
        	facecursor = dbFaceDetail.select(roleID);
        else
        	facecursor = dbFaceDetail.select(new String[]{"islead"}, new String[]{"1"});
        // Only the first matching row is read.
        facecursor.moveToFirst();
        map.put("roleId", facecursor.getString(facecursor.getColumnIndex("roleId")));
        map.put("name", facecursor.getString(facecursor.getColumnIndex("name")));
        map.put("gender", facecursor.getString(facecursor.getColumnIndex("gender")));
        // Each part column is reduced to a file base name by getSidFromDBFaceString; roleId, name
        // and gender are stored unchanged.
        map.put("face", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("face"))));
        map.put("frontHair", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("frontHair"))));
        map.put("behindHair", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("behindHair"))));
        map.put("eye", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("eye"))));
        map.put("eyeBrown", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("eyeBrown"))));
        map.put("mouth", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("mouth"))));
        map.put("nose", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("nose"))));
        map.put("expression", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("expression"))));
        map.put("glass", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("glass"))));
        map.put("overbody", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("overbody"))));
        map.put("headWear", getSidFromDBFaceString(facecursor.getString(facecursor.getColumnIndex("headWear"))));
        // The preference file must be written before the cursor is closed is not required, since
        // map already holds plain strings; existing keys in xmlName are overwritten.
        saveToPeference(context, xmlName, map);
        facecursor.close();
        dbFaceDetail.close();
        dbCharacter.close();
	}

	/**
	 * Takes the first comma-separated item and returns the text between its last "/" and last ".";
	 * for example "a/b/face_12.png,x" gives "face_12". With no "/", lastIndexOf returns -1, so the
	 * name starts at index 0.
	 */
	private static String getSidFromDBFaceString(String DBString){
		String[] stringArray = DBString.split(",");
		return (stringArray[0].substring(stringArray[0].lastIndexOf("/") + 1, stringArray[0].lastIndexOf(".")));
	}
	

	/** 判断权限是否过期  **/
	public static boolean checkSinaToken(final Context context){
		// The token is valid only while its expiry lies in the future; for example, expiry 2000
		// and now 1000 gives -1000, so true.
		if(System.currentTimeMillis() - readSinaAccessToken(context).getExpiresTime() < 0)
			return true;
		else{
			// Returns false without waiting for the user. The caller runs on a worker thread, so
			// the dialog is shown on the main thread. Both buttons only dismiss the dialog, and
			// the context must be able to host a dialog window.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(context)
					.setTitle("资料过期").setMessage("您的授权已过期，请重新登录")
					.setPositiveButton("确定",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).setNegativeButton("下次再说",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					}).show();
				}
			});
			// Returns immediately; the posted dialog appears later and its result does not change
			// this value.
			return false;
		}
	}
	
	/**
	 * Maps 1–12 to an English month abbreviation; any other value falls back to "Jan.".
	 */
	public static String changeMonth(int month){
		String monthString = "";
		switch (month) {
		case 1:
			monthString = "Jan.";
			break;
		case 2:
			monthString = "Feb.";
			break;
		case 3:
			monthString = "Mar.";
			break;
		case 4:
			monthString = "Apr.";
			break;
		case 5:
			monthString = "May.";
			break;
		case 6:
			monthString = "June.";
			break;
		case 7:
			monthString = "July.";
			break;
		case 8:
			monthString = "Aug.";
			break;
		case 9:
			monthString = "Sept.";
			break;
		case 10:
			monthString = "Oct.";
			break;
		case 11:
			monthString = "Nov.";
			break;
		case 12:
			monthString = "Dec.";
			break;
		default:
			monthString = "Jan.";
			break;
		}
		return monthString;
	}
	
	public static String changeMonthNum(int month){
		// Pads values below 10 with a leading zero: 5 gives "05", 12 gives "12".
		return month < 10 ? ("0" + month) : (month + "");
	}
	
	public static String changeDate(int date){
		// Same padding as changeMonthNum: 7 gives "07".
		return date < 10 ? ("0" + date) : (date + "") ;	
	}
	
	/**
	 * 0 is Sunday through 6 for Saturday; any other value returns an empty string.
	 */
	public static String changeWeek(int week){
		String weekString = "";
		switch (week) {
		case 0:
			weekString = "Sunday";
			break;
		case 1:
			weekString = "Monday";
			break;
		case 2:
			weekString = "Tuesday";
			break;
		case 3:
			weekString = "Wednesday";
			break;
		case 4:
			weekString = "Thursday";
			break;
		case 5:
			weekString = "Friday";
			break;
		case 6:
			weekString = "Saturday";
			break;
		default:
			break;
		}
		return weekString;
	}
	
	public static View getViewpagerView(){
		// Looks up a child view whose id equals the current page index, so a page is found only if
		// its view was given its position as its id; otherwise null is returned.
		return vp.findViewById(vp.getCurrentItem());
	}
	
	public static Bitmap getShadowBitmap(Context context,Bitmap bitmap){
		// A radius of 5 with OUTER blur draws the glow only outside the shape's edges.
		BlurMaskFilter blurFilter = new BlurMaskFilter(5,BlurMaskFilter.Blur.OUTER);
		Paint shadowPaint = new Paint();
		shadowPaint.setMaskFilter(blurFilter);
		int[] offsetXY = new int[2];
		// extractAlpha returns an alpha-only bitmap, enlarged to hold the blur, and writes into
		// offsetXY where it sits relative to the source.
		Bitmap shadow = bitmap.extractAlpha(shadowPaint, offsetXY);
		// The copy is an ARGB_8888 bitmap created mutable, so the Canvas can draw the coloured
		// original into it.
		shadow = shadow.copy(Bitmap.Config.ARGB_8888,true);
		Canvas c = new Canvas(shadow);
		// Drawing at the negated offset puts the original back where it sat inside the larger shadow.
		c.drawBitmap(bitmap,-offsetXY[0],-offsetXY[1],null);
		return shadow;
	}
	
	/**
	 * 转换dp为pix.
	 */
	public static int dip2px(Context context,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int dpToPx(Resources res,int dp){
		// Unlike dip2px, the cast truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
	
	/**
	 * getversionCode
	 */
	public static int getVersionCode(Context context){
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Reads the versionCode of this app's own package.
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns 0 when the package cannot be found, the same value checkUpdate reads as
			// "nothing stored".
			return 0;
		}
	}
	
	/**
	 * 检测更新
	 * @return 是否更新了新版
	 */
	public static boolean checkUpdate(Context context){
		// True on first run (nothing stored reads as 0) or after an upgrade, and the current code
		// is stored so the next call with the same version returns false; for example, stored 3
		// and current 4 gives true, then stored 4.
		if(readIntPeference(context, "system_data", "version") == 0|| 
				readIntPeference(context, "system_data", "version") < getVersionCode(context)){
			saveIntToPeference(context, "system_data", "version", getVersionCode(context));
			return true;
		} else
			return false;
		
	}
}
