/*
 * Static helpers fetch JSON from the wallpaper backend and from third-party services through
 * Volley or NetworkTools, turn it into entities, files, preferences and database rows, and report
 * back only through a Handler. Wallpaper lists fill a caller's list, and element layouts are
 * composed into images. Friend lookups merge two successive responses into one Message. Login runs
 * as a chain: a failed signIn falls back to addUser, which uploads the role image, then the
 * avatar, and then posts the role through addRole. Login paths send CreatRoleLoginActivity codes,
 * while the other paths send ERROR or the caller's own what value, and parseJson writes the
 * "access_token" preferences that getRoleByUser later reads.
 */
package com.Calridex.wallpaper.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.Calridex.wallpaper.activity.CreatRoleLoginActivity;
import com.Calridex.wallpaper.application.CustomApplication;
import com.Calridex.wallpaper.entity.AddFriendEntity;
import com.Calridex.wallpaper.entity.WallpaperBackgroundEntity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.entity.CreatImageEntity;
import com.leon.creatrole.entity.FaceDetail_Entity;
import com.leon.creatrole.utils.Constants;
import com.leon.creatrole.utils.ImgUtil;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every public method returns void and answers only through the Handler it is
 * given.
 */
public class ParseJson {
	/**
	 * Sent as the message what on any failure, so a caller's own what codes must differ from -1 to
	 * keep success and failure apart.
	 */
	public static final int ERROR = -1; //解析异常
	/**
	 * Equals the default what of a new Message, so the message that getFriend sends with
	 * sendMessage arrives with this value.
	 */
	public static final int COMPLETE = 0; //解析完毕
	
	
	/***
	 * 获取壁纸列表
	 * @param mQueue 网络请求队列
	 * @param time 时间戳
	 * @param datas 数据存放的list
	 * @param handler 完毕回调
	 * @param what 回调标识
	 */
	public static void getWallpaperAll(
			RequestQueue mQueue,
			final long time,
			final ArrayList<WallpaperBackgroundEntity> datas,
			final Handler handler,
			final int what) {
		// The request URL carries the time stamp, and the wallpngs array drives the list. Entities
		// are appended to datas, which is not cleared first, so repeated calls accumulate entries.
		JsonObjectRequest jsonObjectRequest = NetworkTools.getJsonObjectRequest("http://api.wallpaper.example/wallpngs?time="+time+"&than=0&language=1", null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A missing wallpngs key or any missing field throws JSONException; entries
					// already added stay in datas, but the handler gets ERROR instead of what.
					JSONArray wallpngs = response.getJSONArray("wallpngs");
					for (int i = 0; i < wallpngs.length(); i++) {
						JSONObject wallpng = wallpngs.getJSONObject(i);
						Log.d("json", wallpng.toString());
						WallpaperBackgroundEntity wallpaperBackgroundEntity = new WallpaperBackgroundEntity();
						wallpaperBackgroundEntity.setId(wallpng.getString("_id"));//id
						wallpaperBackgroundEntity.setSrcUrl(wallpng.getString("src"));
						wallpaperBackgroundEntity.setThumnailUrl(wallpng.getString("thumbnail"));
						wallpaperBackgroundEntity.setDescription(wallpng.getString("description"));
						wallpaperBackgroundEntity.setTextColor(wallpng.getString("color"));
						wallpaperBackgroundEntity.setDownCount(wallpng.getString("down_count"));
						wallpaperBackgroundEntity.setSetCount(wallpng.getString("set_count"));
						wallpaperBackgroundEntity.setShareCount(wallpng.getString("share_count"));
						// online_at arrives in seconds and is scaled to milliseconds, so 1500
						// becomes 1500000.
						wallpaperBackgroundEntity.setOnlineTime(wallpng.getLong("online_at") * 1000L);
						datas.add(wallpaperBackgroundEntity);
					}
					// Sent once, after the whole array is parsed, so the receiver can read datas
					// at that point.
					handler.sendEmptyMessage(what);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or HTTP failure reports ERROR and leaves datas untouched.
				handler.sendEmptyMessage(ERROR);
			}
		});
		mQueue.add(jsonObjectRequest); 
	}
	
	/****
	 * 获取壁纸元素并合成图片
	 * @param activity
	 * @param mQueue
	 * @param wallpaperID 壁纸id
	 * @param wallpaperUrl 壁纸图片url
	 * @param handler
	 * @param what 回调标识
	 */
	public static void getWallpaperElements(
			final Activity activity, 
			RequestQueue mQueue,
			final String wallpaperID,
			final String wallpaperUrl, 
			final Handler handler, final int what) {
		// wallpaperID becomes part of both the URL path and the local file names, so anything that
		// is not a single plain name is rejected before any request is made.
		if (!isFileName(wallpaperID)) {
			if (handler != null)
				handler.sendEmptyMessage(ERROR);
			return;
		}
		// The role query value comes from Tools.getRoleJson and is appended as it is.
		JsonObjectRequest request = NetworkTools.getJsonObjectRequest("http://api.wallpaper.example/wallpng/"+wallpaperID+"/elements"
				+ "?role=" + com.leon.creatrole.utils.Tools.getRoleJson(activity.getApplicationContext()), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				// Downloading, decoding and composing are moved to a new thread so that this
				// blocking work stays off the response callback's thread; every exit reports to
				// the handler if one was given.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String backgroundUrl = Constants.IMAGE_CREATEPATH + "background/" + wallpaperID + ".jpg";
							// An error body means no element layout is available. The background
							// alone is saved as background/<id>.jpg and copied to
							// sceneTemp/<id>.png, and the result of the copy decides between what
							// and ERROR.
							if (response.has("error")) {
								 FileUtil.saveImage(ImgUtil.getURLimage(wallpaperUrl),
										 Constants.IMAGE_CREATEPATH + "background/", wallpaperID, ".jpg"); //保存背景到本地
								 String filePath = Constants.IMAGE_CREATEPATH + "sceneTemp";
								 File file = new File(filePath);
								 // mkdirs creates sceneTemp and any missing parents so that the
								 // copy target directory exists.
								 if (!file.exists()) {
								       file.mkdirs();
								     } 
								 boolean copied = FileUtil.copyFile(backgroundUrl, filePath + "/" + wallpaperID + ".png");
								 if (handler != null)
									 handler.sendEmptyMessage(copied ? what : ERROR);
								 return;
							}
							JSONArray elements = response.getJSONArray("elements");
							ArrayList<CreatImageEntity> datas = new ArrayList<CreatImageEntity>();
							for (int i = 0; i < elements.length(); i++) {
								JSONObject element = elements.getJSONObject(i);
								CreatImageEntity creatImageEntity = new CreatImageEntity();
								// Coordinates and scale are read as strings and converted with
								// Float.parseFloat, so "0.5" becomes 0.5f.
								creatImageEntity.setXaxis(Float.parseFloat(element.getString("xaxis")));
								creatImageEntity.setYaxis(Float.parseFloat(element.getString("yaxis")));
								creatImageEntity.setScale(Float.parseFloat(element.getString("scale")));
								creatImageEntity.setRotate(element.getInt("rotate"));
								creatImageEntity.setReflect(element.getInt("reflect"));
								creatImageEntity.setSrc(element.getString("src"));
								// org.json returns the text "null" for a JSON null, so null, empty
								// and "null" all fall back to layer 0 before Integer.parseInt
								// runs.
								String layer = element.getString("layer");
								if (layer == null || layer.equals("") ||layer.equals("null"))
									layer = "0";
								creatImageEntity.setLayer(Integer.parseInt(layer));
								datas.add(creatImageEntity);
							}
							System.out.println(wallpaperUrl);
							// The inner try catches OutOfMemoryError from downloading, decoding or
							// composing the bitmap and turns it into ERROR.
							try {
								//背景未下载到本地则先下载
								if (!FileUtil.checkFile(backgroundUrl))
								    FileUtil.saveImage(ImgUtil.getURLimage(wallpaperUrl),
								    		Constants.IMAGE_CREATEPATH + "background/", wallpaperID, ".jpg");
								// The background is decoded from the saved path, so a file cached
								// by an earlier call is reused; a file that fails to decode gives
								// null and sends ERROR.
								Bitmap background = BitmapFactory.decodeFile(backgroundUrl);
								if (background == null) {
									if (handler != null)
										handler.sendEmptyMessage(ERROR);
									return;
								}
								// ImgUtil.creatImage receives the background and the parsed
								// elements with their layers; what is sent only after it returns.
								ImgUtil.creatImage(activity, background, wallpaperID, datas);
							} 
							catch (OutOfMemoryError e) 
							{
								e.printStackTrace();
								System.out.println(e.toString());
								if (handler != null)
									handler.sendEmptyMessage(ERROR);
								return;
							}
							if (handler != null)
								handler.sendEmptyMessage(what);	
						} catch (JSONException e) {
							e.printStackTrace();
							if (handler != null)
							    handler.sendEmptyMessage(ERROR);
						}
					}
				}).start();
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (handler != null) {
				    handler.sendEmptyMessage(ERROR);
				    // The rebuilt request URL is logged only when a handler is present.
				    Log.e("url", "http://api.wallpaper.example/wallpng/"+wallpaperID+"/elements"
							+ "?role=" + com.leon.creatrole.utils.Tools.getRoleJson(activity.getApplicationContext()));
				}
			}
		});
		mQueue.add(request);
	}
	
	
	/**
	 * 获取新浪好友信息
	 * @param mQueue 网络请求队列
	 * @param params 参数
	 * @param handler 完毕回调
	 * @param type 类型 sina qzone
	 */
	public static void getFriend(final RequestQueue mQueue,
			final Map<String, String> params, final Handler handler, final String type){
		// mapSina holds every friend from the third-party page, keyed by id. mapOur receives the
		// friends also found on this site, and each one is moved out of mapSina, so the two maps
		// never overlap.
		final Map<String, AddFriendEntity> mapSina = new HashMap<String, AddFriendEntity>();
		final Map<String, AddFriendEntity> mapOur = new HashMap<String, AddFriendEntity>();
		// One Message is shared by both callbacks. The outer callback sets arg1 and the inner one
		// attaches the lists and sends it; its what stays 0, the same as COMPLETE.
		final Message msg = new Message();
		// HashMap.toString yields {a=1, b=2}; stripping the braces and turning ", " into & gives
		// the query a=1&b=2, with the values used as given.
		String url = "https://api.weibo.com/2/friendships/friends.json?" + params.toString().replace("{", "").replace("}", "").replace(", ", "&");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject == null || jsonObject.has("error")) {
					handler.sendEmptyMessage(ERROR);
					return;
				}
				//保存id的JSON，请求本站数据库
				final JSONArray jsonIDs = new JSONArray();
				try {
					//设置传回下次请求cursor
					if (jsonObject.getInt("next_cursor") == 0) {
						msg.arg1 = Integer.parseInt(params.get("cursor"));
					}
					else 
						msg.arg1 = jsonObject.getInt("next_cursor");
					//解析数据
					JSONArray jsonFriends =jsonObject.getJSONArray("users");
					// An empty users page is reported as ERROR rather than as an empty result.
					if (jsonFriends.length() <= 0) {
						handler.sendEmptyMessage(ERROR);
						return;
					}
					for (int i = 0; i < jsonFriends.length(); i++) {
						JSONObject jsonFriend = jsonFriends.getJSONObject(i);
						String id = jsonFriend.getString("id");
						jsonIDs.put(id); //把id写入JSON
						AddFriendEntity item = new AddFriendEntity();
						item.setAvatar(jsonFriend.getString("avatar_large"));//图片
						// Gender is normalised to "1" for "m" and to "0" for any other value.
						item.setGender(jsonFriend.getString("gender").equals("m") ? "1" : "0");
						item.setNick(jsonFriend.getString("name")); //昵称
						item.setOpenID(id);
						mapSina.put(id, item); //以openid为键存入
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
					return;
				}
				// The second request sends the collected ids as JSON array text together with
				// type, and it is queued only after the first page has parsed fully.
				JsonObjectRequest jsonObjectRequest = NetworkTools.getJsonObjectRequest("http://api.wallpaper.example/isusers?openids=" +
						jsonIDs.toString() + "&type=" + type, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null || response.has("error"))
						{
							handler.sendEmptyMessage(ERROR);
							return;
						}
						try {
							//遍历所有在本站的好友
							JSONArray jsonArray = response.getJSONArray("users"); 
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// Each returned openid is looked up in mapSina, given the site's
								// avatar and user id, and then moved to mapOur.
								AddFriendEntity item = mapSina.get(jsonObject.getString("openid"));
								item.setAvatar(jsonObject.getString("avatar")); //头像
								item.setUserID(jsonObject.getString("_id")); //本站id
								mapOur.put(jsonObject.getString("openid"), item);//以openid为键存入本站好友
								mapSina.remove(jsonObject.getString("openid")); //删除新浪好友
							}
							// Both lists are wrapped in SerializableUtil so they can travel in the
							// Bundle: friendsHasPhoto holds the site users and friendsNoPhoto
							// holds the rest.
							Bundle data = new Bundle();
							SerializableUtil serializableMapOur = new SerializableUtil();
							SerializableUtil serializableMapSina = new SerializableUtil();
							List<AddFriendEntity> friendsHasPhoto = new ArrayList<AddFriendEntity>();
							for (AddFriendEntity value : mapOur.values())   
								friendsHasPhoto.add(value);
							List<AddFriendEntity> friendsNoPhoto = new ArrayList<AddFriendEntity>();
							for (AddFriendEntity value : mapSina.values())  
								friendsNoPhoto.add(value);
							serializableMapOur.setList(friendsHasPhoto);
							serializableMapSina.setList(friendsNoPhoto);
							data.putSerializable("friendsHasPhoto", serializableMapOur);
							data.putSerializable("friendsNoPhoto", serializableMapSina);
							msg.setData(data);
							
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(ERROR);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(ERROR);
					}
				});
				mQueue.add(jsonObjectRequest);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error);
				handler.sendEmptyMessage(ERROR);
			}
		});
		mQueue.add(jsonObjectRequest);
	}
	
	/****
	 * 获取用户角色信息
	 * @param app 应用，用于获取屏幕尺寸
	 * @param context 上下文
	 * @param userID 用户的ID
	 * @param token 用户的token
	 * @param handler 完毕回调
	 */
	public static void getRoleByUser(final CustomApplication app, final Context context,
			String userID, String token, final Handler handler){
		// All the work runs on a new thread because it reads preferences and the database and
		// downloads and writes files. The results go to the handler as LOGIN_END or LOGIN_ERROR.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						"access_token",
						Context.MODE_PRIVATE);
				DBFaceDetail dbFaceDetail = new DBFaceDetail(context);
				// pointHash maps a part id to {x, y, basePoint} for the stored gender. Each id in
				// the switch picks the part field that receives "<IMAGE_CREATEPATH>src/<stored
				// name>.png,x,y,basePoint", and ids not in the switch are skipped.
				HashMap<String, String[]> pointHash = Tools.getDefaultHeat(context, sharedPreferences.getString("gender", ""));// 获取数据库中贴图信息
				FaceDetail_Entity faceDetail_entity = new FaceDetail_Entity();
				faceDetail_entity.setGender(sharedPreferences.getString("gender", ""));
				faceDetail_entity.setName(sharedPreferences.getString("nick", ""));
				for (Iterator<String> it = pointHash.keySet().iterator(); it
						.hasNext();) {
					String pid = it.next();
					String[] info = pointHash.get(pid);
					String pointX = info[0];
					String pointY = info[1];
					String basePoint = info[2];
					// Integer.parseInt requires every key to be numeric text.
					switch (Integer.parseInt(pid)) {// 根据pid和性别找出对应数据库路径存进数据库
					case 200:
						faceDetail_entity
								.setFace(Constants.IMAGE_CREATEPATH + "src/"
										+ sharedPreferences.getString("face", "")
										+ ".png" + "," + pointX + "," + pointY
										+ "," + basePoint);
						break;
					case 202:
						faceDetail_entity.setFrontHair(Constants.IMAGE_CREATEPATH
								+ "src/"
								+ sharedPreferences.getString(
										"frontHair",
										"")
								+ ".png" + "," + pointX + "," + pointY + ","
								+ basePoint);
						break;
					case 203:
						faceDetail_entity
								.setBehindHair(Constants.IMAGE_CREATEPATH
										+ "src/"
										+ sharedPreferences.getString(
												"behindHair",
												"")
										+ ".png" + "," + pointX + ","
										+ pointY + "," + basePoint);
						break;
					case 204:
						faceDetail_entity.setEye(Constants.IMAGE_CREATEPATH
								+ "src/" + sharedPreferences.getString("eye", "")
								+ ".png" + "," + pointX + "," + pointY + ","
								+ basePoint);
						break;
					case 205:
						faceDetail_entity
								.setEyeBrown(Constants.IMAGE_CREATEPATH
										+ "src/"
										+ sharedPreferences.getString(
												"eyeBrown",
												"")
										+ ".png" + "," + pointX + ","
										+ pointY + "," + basePoint);
						break;
					case 206:
						faceDetail_entity.setMouth(Constants.IMAGE_CREATEPATH
								+ "src/" + sharedPreferences.getString("mouth", "")
								+ ".png" + "," + pointX + "," + pointY + ","
								+ basePoint);
						break;
					case 207:
						faceDetail_entity.setNose(Constants.IMAGE_CREATEPATH
								+ "src/" + sharedPreferences.getString("nose", "")
								+ ".png" + "," + pointX + "," + pointY + ","
								+ basePoint);
						break;
					case 208:
						faceDetail_entity
								.setExpression(Constants.IMAGE_CREATEPATH
										+ "src/"
										+ sharedPreferences.getString(
												"expression",
												"")
										+ ".png" + "," + pointX + ","
										+ pointY + "," + basePoint);
						break;
					case 209:
						faceDetail_entity.setGlass(Constants.IMAGE_CREATEPATH
								+ "src/" + sharedPreferences.getString("glass", "")
								+ ".png" + "," + pointX + "," + pointY + ","
								+ basePoint);
						break;
					case 210:
						faceDetail_entity
								.setHeadWear(Constants.IMAGE_CREATEPATH
										+ "src/"
										+ sharedPreferences.getString(
												"headWear",
												"")
										+ ".png" + "," + pointX + ","
										+ pointY + "," + basePoint);
						break;
					case 300:
						faceDetail_entity
								.setOverbody(Constants.IMAGE_CREATEPATH
										+ "src/"
										+ sharedPreferences.getString(
												"overbody",
												"")
										+ ".png" + "," + pointX + ","
										+ pointY + "," + basePoint);
						break;
					case 313:
						faceDetail_entity
								.setUserBackground(Constants.IMAGE_CREATEPATH + "src/"
										+ sharedPreferences.getString("userBackground", "")
										+ ".png" + "," + pointX + "," + pointY
										+ "," + basePoint);
						break;
					}

				}
				// The skin colour is always the three Constants.FACECOLOR components joined by
				// commas, and the role is marked as the lead.
				faceDetail_entity
						.setSkinColor(Constants.FACECOLOR[0] + ","
								+ Constants.FACECOLOR[1] + ","
								+ Constants.FACECOLOR[2]);
				faceDetail_entity.setIslead(1);

				String mkdir = Constants.IMAGE_CREATEPATH + "screen";
				File mkdirfile = new File(mkdir);
				if (!mkdirfile.exists()) {
					mkdirfile.mkdirs();
				}

				// The lead record's file name is reduced to its base name, so a/b/role1.png gives
				// role1. That name labels both the downloaded screenshot and the cropped image.
				String[] fileNameInfo = dbFaceDetail.getLeadFileName().split(
						"/");
				String fileName = fileNameInfo[fileNameInfo.length - 1]
						.split("\\.")[0];

				// The download URL is the stored imgRole plus a suffix derived from the screen
				// width, and the file is saved as screen/screenshot_<name>.
				boolean downloaded = Tools.downLoadImage(sharedPreferences.getString("imgRole", "") +  Tools.get7NImageSuffix(
						app.getScreenPoint().x), mkdir, "/screenshot_"
						+ fileName);
				Bitmap bitmap = BitmapFactory.decodeFile(mkdir
						+ "/screenshot_"
						+ fileName + ".png");
				// The image must be wide and tall enough to hold a square of side 3x/4-40 centred
				// at x/2. With x = 1080 the side is 770 and the left edge is 540 - 385 = 155, so
				// the width must reach 925 and the height 770; a smaller image sends LOGIN_ERROR.
				if (!downloaded || bitmap == null || bitmap.getWidth() < app.getScreenPoint().x / 2
						- (app.getScreenPoint().x * 3 / 4 - 40) / 2 + app.getScreenPoint().x * 3 / 4 - 40
						|| bitmap.getHeight() < app.getScreenPoint().x * 3 / 4 - 40) {
					dbFaceDetail.close();
					handler.sendEmptyMessage(CreatRoleLoginActivity.LOGIN_ERROR);
					return;
				}
				//按屏幕宽度截取居中的正方形区域
				bitmap = Bitmap.createBitmap(bitmap,
						app.getScreenPoint().x / 2
								- (app.getScreenPoint().x
										* 3 / 4 - 40) / 2, 0,
						app.getScreenPoint().x * 3 / 4 - 40,
						app.getScreenPoint().x * 3 / 4 - 40);
				File file = new File(mkdir + "/"
						+ fileName + ".png");

				// Write failures are only printed; the entity still points at this file below.
				try {
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG,
							90, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ImgUtil.recycleBmp(bitmap);

				faceDetail_entity.setImgName(mkdir + "/"
						+ fileName + ".png");
				faceDetail_entity.setScreenshot(mkdir
						+ "/screenshot_"
						+ fileName + ".png");
				// The lead row is updated with the image paths only after both files are in place.
				// It is closed before the role is saved remotely through Tools.saveRoleForNetwork.
				dbFaceDetail.update(faceDetail_entity, dbFaceDetail.getLeadId()
						+ "");
				dbFaceDetail.close();
				Tools.saveRoleForNetwork(context, "lead_role_info", null);
				handler.sendEmptyMessage(CreatRoleLoginActivity.LOGIN_END);
			}
		}).start();
	}
	
	/***
	 * 根据用户信息获取id;该请求用户的token, uid, 登录的类型 sina或qzone
	 * 需要判断，该用户是否已经注册，没有注册需要上传注册信息
	 * @param context 上下文
	 * @param token 第三方token
	 * @param uid 第三方用户id
	 * @param type 登录类型
	 * @param handler 完毕回调
	 */
	public static void getUserBySns(final Context context,
			final String token,
			final String uid,
			final String type,
			final String filePath,
			final String userName,
			final String gender,
			final String expires_in,
			Handler handler) {
		// params is reused: if the user is unknown, it goes on to addUser, which appends the image
		// names and role fields before posting.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		//uid=xxx&type=qzone|sina&snstoken=aaaaaa
		params.add(new BasicNameValuePair("snstoken", token));
		params.add(new BasicNameValuePair("openid", uid));
		params.add(new BasicNameValuePair("type", type));
		
		// postJSONObject's result is used directly, so this call waits for the signIn response.
		JSONObject jsonObject = NetworkTools.postJSONObject(params, "signIn");
		// No response sends LOGIN_ERROR, and an error body starts registration through signUp.
		// Otherwise the profile is stored, and HAS_LOGINED is sent only if parseJson succeeds.
		if (jsonObject == null)
			handler.sendEmptyMessage(CreatRoleLoginActivity.LOGIN_ERROR);
		else if (jsonObject.has("error")) 
			addUser(context, uid, type, params, "signUp", handler);
		else {
			handler.sendEmptyMessage(parseJson(context, jsonObject)
					? CreatRoleLoginActivity.HAS_LOGINED : CreatRoleLoginActivity.LOGIN_ERROR);
		}
	}
	
	/****
	 * 解析json配置
	 * @param context
	 * @param jsonObject 解析json
	 * @return 是否解析并保存成功
	 */
	private static boolean parseJson(final Context context, final JSONObject jsonObject) {
		// listKey names which entries of hashValue are saved. hashValue maps server fields to
		// local names, such as bodyall to overbody and userback to userBackground, the reverse of
		// the mapping that addRole uses.
		List<String> listKey = new ArrayList<String>();
		HashMap<String, String> hashValue = new HashMap<String, String>();
		try {
			listKey.add("userid");
			listKey.add("nick");
			listKey.add("avatar");
			listKey.add("imgRole");
			listKey.add("gender");
			listKey.add("token");
			listKey.add("openid");
			listKey.add("snstoken");
			listKey.add("gender");
			listKey.add("frontHair");
			listKey.add("glass");
			listKey.add("eyeBrown");
			listKey.add("eye");
			listKey.add("nose");
			listKey.add("mouth");
			listKey.add("expression");
			listKey.add("face");
			listKey.add("behindHair");
			listKey.add("overbody");
			listKey.add("headWear");
			listKey.add("userBackground");
			// Every getString throws if its field is missing, and saving happens only after all
			// the reads succeed, so a partial profile is never stored.
			hashValue.put("userid", jsonObject.getString("_id"));
			hashValue.put("nick", jsonObject.getString("nick"));
			hashValue.put("avatar", jsonObject.getString("avatar"));
			
			hashValue.put("imgRole", jsonObject.getString("userimg"));
			hashValue.put("gender", jsonObject.getString("gender"));
			hashValue.put("token", jsonObject.getString("token"));
			hashValue.put("openid", jsonObject.getString("openid"));
			hashValue.put("snstoken", jsonObject.getString("snstoken"));
			hashValue.put("gender", jsonObject.getString("gender"));
			
			//img
			hashValue.put("overbody", jsonObject.getString("bodyall"));
			hashValue.put("face", jsonObject.getString("face"));
			hashValue.put("frontHair", jsonObject.getString("fronthair"));
			hashValue.put("behindHair", jsonObject.getString("backhair"));
			hashValue.put("eye", jsonObject.getString("eye"));
			hashValue.put("eyeBrown", jsonObject.getString("brow"));
			hashValue.put("mouth", jsonObject.getString("mouth"));
			hashValue.put("nose", jsonObject.getString("nose"));
			hashValue.put("expression", jsonObject.getString("facedetail"));
			hashValue.put("glass", jsonObject.getString("glass"));
			hashValue.put("headWear", jsonObject.getString("headwear"));
			hashValue.put("userBackground", jsonObject.getString("userback"));
			// These entries go into the "access_token" preferences, which getRoleByUser reads to
			// rebuild the lead role.
			Tools.saveToPeference(context, "access_token", hashValue, listKey);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/***
	 * 添加用户
	 * @param context 上下文
	 * @param uid 第三方用户id
	 * @param type 登录类型
	 * @param params 参数
	 * @param addOrUpdateUrl 添加或更新的url
	 * @param handler 完毕回调
	 */
	public static void addUser(final Context context, final String uid, final String type, List<BasicNameValuePair> params, 
			final String addOrUpdateUrl, final Handler handler) {
		// The names combine uid, type and the current time: uid 42, type sina and time 1000 give
		// Role42sina1000.png, and the avatar name becomes Heat42sina1000.png.
		final String imgRoleName = "Role" + uid + type + System.currentTimeMillis() + ".png";
		final String imgHeatName = imgRoleName.replace("Role", "Heat");
		//qiniu
		//for heat
		params.add(new BasicNameValuePair("avatar", imgHeatName));
		//for role
		params.add(new BasicNameValuePair("userimg", imgRoleName));
		
		//find screenshot from sqlite
		DBFaceDetail dbFaceDetail = new DBFaceDetail(context);
		// The screenshot path of the lead row is the file uploaded as the role image.
		Cursor cursor = dbFaceDetail.select(dbFaceDetail.getLeadId() + "");
		cursor.moveToFirst();
		String imgRolePath = cursor
				.getString(cursor
						.getColumnIndex("screenshot"));
		cursor.close();
		dbFaceDetail.close();
		// Starts the upload chain: the role image goes first, then updateTo7Niu uploads the
		// avatar, and then addRole posts to addOrUpdateUrl.
		updateTo7Niu(context, "hl-fzmh-userimg", imgRoleName, null, new File(imgRolePath), true, params, addOrUpdateUrl, handler);
	}
	
	
	/***
	 * 上传角色
	 * @param context 上下文
	 * @param addOrUpdateUrl 操作url
	 * @param params 上传参数
	 * @param handler 回调
	 */
	public static void addRole(final Context context, final String addOrUpdateUrl,
			List<BasicNameValuePair> params, final Handler handler) {
		DBFaceDetail dbFaceDetail = new DBFaceDetail(context);
		Cursor cursor = dbFaceDetail.select(dbFaceDetail.getLeadId() + "");
		cursor.moveToFirst();
		//parse json of image
		String[] columns = cursor.getColumnNames();
		String infos;
		for (String column : columns) {
			infos = cursor.getString(cursor
					.getColumnIndex(column));
			if ("eye".equals(column)) {
				params.add(new BasicNameValuePair("eye", parseDBFace(infos)));
			} 
			else if ("gender".equals(column)) {
				params.add(new BasicNameValuePair("gender", infos));
			} 
			else if ("frontHair".equals(column)) {
				params.add(new BasicNameValuePair("fronthair", parseDBFace(infos)));
			} 
			else if ("glass".equals(column)) {
				params.add(new BasicNameValuePair("glass", parseDBFace(infos)));
			} 
			else if ("eyeBrown".equals(column)) {
				params.add(new BasicNameValuePair("brow", parseDBFace(infos)));
			} 
			else if ("nose".equals(column)) {
				params.add(new BasicNameValuePair("nose", parseDBFace(infos)));
			} 
			else if ("mouth".equals(column)) {
				params.add(new BasicNameValuePair("mouth", parseDBFace(infos)));
			} 
			else if ("face".equals(column)) {
				params.add(new BasicNameValuePair("face", parseDBFace(infos)));
			} 
			else if ("behindHair".equals(column)) {
				params.add(new BasicNameValuePair("backhair", parseDBFace(infos)));
			} 
			else if ("overbody".equals(column)) {
				params.add(new BasicNameValuePair("bodyall", parseDBFace(infos)));
			} 
			else if ("expression".equals(column)) {
				params.add(new BasicNameValuePair("facedetail", parseDBFace(infos)));
			} 
			else if ("headWear".equals(column)) {
				params.add(new BasicNameValuePair("headwear", parseDBFace(infos)));
			} 
			else if ("userBackground".equals(column)) {
				params.add(new BasicNameValuePair("userback", parseDBFace(infos)));
			}
		}
		// The nick comes from the sina_access_token preferences.
		params.add(new BasicNameValuePair("nick", Tools.readStringPeference(context, 
				"sina_access_token", "screen_name")));
		
		// The post is made only while Tools.checkSinaToken passes; otherwise LOGIN_ERROR is sent
		// without posting.
		if (Tools.checkSinaToken(context)) {
			JSONObject jsonObject = NetworkTools.postJSONObject(params, addOrUpdateUrl);
			// saved is true only when a response came back and parseJson stored it.
			boolean saved = jsonObject != null && parseJson(context, jsonObject);
			// After a successful signUp, the lead row's name is set to the screen name.
			if (saved && addOrUpdateUrl.equals("signUp")) {
				dbFaceDetail.update("name", Tools.readStringPeference(context, 
    					"sina_access_token", "screen_name"), "islead",
    					new String[]{"1"});
			}
			// The database and cursor are closed before the handler is told the result.
			dbFaceDetail.close();
			cursor.close();
			handler.sendEmptyMessage(saved ? CreatRoleLoginActivity.LOGIN_END : CreatRoleLoginActivity.LOGIN_ERROR);
		}
		else {
			dbFaceDetail.close();
			cursor.close();
			handler.sendEmptyMessage(CreatRoleLoginActivity.LOGIN_ERROR);
		}
	}
	
	/**
	 * 解析人物信息
	 * @param value
	 * @return
	 */
	private static String parseDBFace(String value) {
		// Keeps the first comma field, then its last path segment, then the text before the first
		// dot, so dir/src/hair3.png,10,20,5 gives hair3.
		String[] data = value.split(",")[0].split("/");
		return data[data.length - 1].split("\\.")[0];
	}
	
	/**
	 * 判断是否为单一文件名（不含目录）
	 * @param name
	 * @return
	 */
	private static boolean isFileName(String name) {
		// Accepts abc123, but rejects "", ".", "..", a/b, a\b and any name containing NUL.
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf('\0') < 0;
	}
	
	/***
	 * 上传图片到七牛
	 * @param bucket 七牛图片命名空间
	 * @param imgRoleName 图片名字里有role角色
	 * @param imgHeatName 图片名字里有heat头像
	 * @param file 图片文件
	 * @param forRole 是否为角色图
	 * @param params 上传参数
	 */
	static void updateTo7Niu(final Context context, String bucket, final String imgRoleName, String imgHeatName,
			File file, final boolean forRole, final List<BasicNameValuePair> params, final String addOrUpdateUrl,
			final Handler handler) {
		// The role name takes priority over the avatar name; with neither, the method returns and
		// the handler receives nothing.
		String imgName;
		if (imgRoleName != null) 
			imgName = imgRoleName;
		else if (imgHeatName != null) 
			imgName = imgHeatName;
		else 
			return;
		// An upload token for the bucket and name is fetched first; a null reply, an error key or
		// a missing token all end in LOGIN_ERROR.
		JSONObject jsonObject = NetworkTools.getJSONObjectFromUrl("http://api3.wallpaper.example/qiniu/token" + "?bucket=" +
				bucket + "&name=" + imgName);
		if (jsonObject != null) {
			if (!jsonObject.has("error") && jsonObject.has("token")) {
				Authorizer auth = new Authorizer();
				try {
					auth.setUploadToken(jsonObject.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PutExtra extra = new PutExtra();
				extra.params = new HashMap<String, String>();
				extra.params.put("x:a","测试中文信息");
				// IO.putFile uploads under imgName, so the stored key matches the name already
				// placed in params.
				IO.putFile(auth, imgName, file, extra, new CallBack() {
					@Override
					public void onProcess(long current, long total) {
					}
					
					@Override
					public void onSuccess(UploadCallRet ret) {
						// The next step makes blocking network calls, so it runs on a fresh thread
						// instead of inside the upload callback.
						new Thread(new Runnable() {
							@Override
							public void run() {
								//角色图上传完毕后再上传头像，头像完毕后提交角色信息
								if (forRole) 
									updateTo7Niu(context, "hl-fzmh-avatar", null, imgRoleName.replace("Role", "Heat"),
										new File(Constants.IMAGE_STORAGEPATH + "Cache/FaceCache.png"), 
										false, params, addOrUpdateUrl, handler);
								else {
									// The role is posted only after the avatar upload succeeds.
									addRole(context, addOrUpdateUrl, params, handler);
								}
							}
						}).start();
					}
					
					@Override
					public void onFailure(CallRet ret) {
						// An upload failure in either stage stops the chain with LOGIN_ERROR.
						handler.sendEmptyMessage(CreatRoleLoginActivity.LOGIN_ERROR);
					}
				});
			}
			else
				handler.sendEmptyMessage(CreatRoleLoginActivity.LOGIN_ERROR);
		}
		else
			handler.sendEmptyMessage(CreatRoleLoginActivity.LOGIN_ERROR);
	}
}
