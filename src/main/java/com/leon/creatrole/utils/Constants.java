/*
 * Holds app-wide configuration as static fields: data version, local database name, image folders,
 * preference file names, default scene resolution, UI sizes, default skin colour and body-part
 * ids. Most part ids equal the int ids in ConstantsRoleID (face 200, front hair 202, headWear 210,
 * background 313), while hair is 30 and skinColor 31; HeadMaterial treats the text "31" as skin
 * colour and skips its material query.
 */
package com.leon.creatrole.utils;

import android.os.Environment;

public class Constants {
		
	/**
	 * 配置信息
	 */
	// 数据版本号
	public static final int VERSION = 2;		
	// 默认服务器地址
	public static final String DEFAULT_URL = "http://api.comic.example/";

	// 本地数据库名
	public static final String DATABASE_NAME = "CalriDex";
	
	public static final String RESOURCE_UPDATE_KEY = "resource_update_time";
	
	// 图片存放位置  
	public static String IMAGE_STORAGEPATH = Environment
			.getExternalStorageDirectory() + "/CalriDex/";
	/**
	 * Has no initializer, so it is null until other code assigns it.
	 */
	public static String IMAGE_CREATEPATH;
	public static final String IMG_TEMP_URL = "sceneTemp";
	
	/**
	 * Used as SharedPreferences file names; Tools reads and writes the lead and support role files
	 * through the first two.
	 */
	public static final String XML_LEAD_ROLE_INFO = "lead_role_info";
	public static final String XML_SUPPORT_ROLE_INFO = "support_role_info";
	public static final String XML_UPDATA_INFO = "updata";	
	public static final String XML_FRIEND_ADDED = "friend_added";

	// 画场景版本默认分辨率
	public static final int DEFAULT_SCREEN_WIDTH = 720;
	public static final int DEFAULT_SCREEN_HIGHT = 1280;
	
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	
	// 轮廓点半径的倍数
	public static final int move = 10;
	/**生成头像界面按钮的高度*/
	public static final int btnHeigh = 105;
	
	//人物信息名字不可为空
	public static final String NAME_OT_ALLOW_NULL = "要取个名字";
	// 各个身体部位
	// 人物全身
	public static final int overbody = 300;
	/**
	 * Same values as ConstantsRoleID.TYPE_BODY_ALL_INT and TYPE_BODY_INT.
	 */
	public static final int body = 301;
	// 背景 scene
	public static final int tableShangHeigh = 632;
	public static final int tableShangWidth = 701;
	public static final int sceneHeigh = 480;
	public static final int sceneWidth = 640;

	public static final int background = 313;// scene

	// 人脸
	public static final int face = 200;
	// 头发
	public static final int hair = 30;
	public static final int frontHair = 202;
	public static final int behindHair = 203;
	// 肤色
	public static final int skinColor = 31;
	// 五官和表情
	// 五官
	public static final int eye = 204;
	public static final int eyeBrown = 205;// MEI
	public static final int mouth = 206;// KOU
	public static final int nose = 207;// BI
	// 表情
	public static final int expression = 208;
	// 饰品
	public static final int glass = 209; // 眼镜
	public static final int headWear = 210; // 头饰
	
	// 默认肤色 RGB
	public static final int[] FACECOLOR = { 250, 222, 201 };
}
