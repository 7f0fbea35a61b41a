/*
 * Defines each sprite part type id twice, as text and as int, plus the gender codes. The text form
 * matches how ids travel as strings: HeadMaterial binds its pid string and gender string straight
 * into its Material query. Each String/int pair holds the same number, so changing one means
 * changing its twin.
 */
package com.leon.creatrole.utils;

public class ConstantsRoleID {
	//生成图像精灵类型类型
	//脸型
	public static final String TYPE_FACE = "200";
	public static final int TYPE_FACE_INT = 200;
	//头发
	public static final String TYPE_HAIR = "201";
	/**
	 * 201 is the hair pid that HeadMaterial's query note gives for hair material, separate from
	 * the front (202) and back (203) hair ids.
	 */
	public static final int TYPE_HAIR_INT = 201;
	
	//前头发
	public static final String TYPE_FRONT_HAIR = "202";
	public static final int TYPE_FRONT_HAIR_INT = 202;
	//后头发
	public static final String TYPE_BACK_HAIR = "203";
	public static final int TYPE_BACK_HAIR_INT = 203;
	//眼睛
	public static final String TYPE_EYE = "204";
	public static final int TYPE_EYE_INT = 204;
	//眉毛
	public static final String TYPE_BROW = "205";
	public static final int TYPE_BROW_INT = 205;
	//嘴巴
	public static final String TYPE_MOUTH = "206";
	public static final int TYPE_MOUTH_INT = 206;
	//鼻子
	public static final String TYPE_NOSE = "207";
	public static final int TYPE_NOSE_INT = 207;
	//表情
	public static final String TYPE_FACE_DETAIL = "208";
	public static final int TYPE_FACE_DETAIL_INT = 208;
	//眼镜
	public static final String TYPE_GLASS = "209";
	public static final int TYPE_GLASS_INT = 209;
	//帽子
	public static final String TYPE_HEAD_WEAR = "210";
	public static final int TYPE_HEAD_WEAR_INT = 210;
	
	//左手掌
	public static final String TYPE_LEFT_PALM = "302";
	//左手臂
	public static final String TYPE_LEFT_ARM = "303";
	//左前臂
	public static final String TYPE_LEFT_FOREARM = "304";
	//左大腿
	public static final String TYPE_LEFT_LEG = "305";
	//左脚
	public static final String TYPE_LEFT_FOOT = "306";
	//右手掌
	public static final String TYPE_RIGHT_PALM = "307";
	//右手臂
	public static final String TYPE_RIGHT_ARM = "308";
	//右前臂
	public static final String TYPE_RIGHT_FOREARM = "309";
	//右大腿
	public static final String TYPE_RIGHT_LEG = "310";
	//右脚
	public static final String TYPE_RIGHT_FOOT = "311";
	//爱好 及动作
	public static final String TYPE_HOBBY = "312";
	//背景
	public static final String TYPE_USER_BACKGROUND = "313";
	/**
	 * Equals Constants.background.
	 */
	public static final int TYPE_USER_BACKGROUND_INT = 313;
	
	//paragrphy遍历
	public static final int TYPE_BODY_INT = 301;
	public static final int TYPE_BODY_ALL_INT = 300;
	//素材类型
	public static final String TYPE_BODY  = "301";
	//全身 用于多人一快画的情况
	public static final String TYPE_BODY_ALL = "300";
	/**
	 * 性别:1男 0女
	 */
	public static final String GENDER_MAN = "1";
	/**
	 * Kept as strings because HeadMaterial's getSex returns gender as a string that is bound into
	 * the query unchanged.
	 */
	public static final String GENDER_GIRL = "0";
}
