/*
 * Runs the role-creation entry screen: two gender buttons that open CreateHead, two switches that
 * store whether date and description text are shown, and a Weibo login. Login goes from the Weibo
 * image tap through SsoHandler and AuthListener, then UsersAPI.show and mListener, then a
 * background thread that calls ParseJson.getUserBySns. Results come back as messages to handler on
 * the main thread. progressDialog is shared along this path: AuthListener opens it, and handler
 * closes it and clears it to null.
 */
package com.Calridex.wallpaper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.ParseJson;
import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.application.CustomApplication;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.activity.CreateHead;
import com.leon.creatrole.utils.Constants;
import com.leon.creatrole.utils.ImgUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class CreatRoleLoginActivity extends Activity {

	private View viewLogin;
	private View viewLogged;

	private LinearLayout llBack;

	private ImageView imageViewBoy;
	private ImageView imageViewGirl;

	private ImageView imageViewLoginWeibo;

	/**
	 * Message codes read by handler: HAS_LOGINED opens the cloud-sync prompt, LOGIN_ERROR shows a
	 * failure toast and closes the progress dialog, and any other code, FIRST_LOGIN and LOGIN_END
	 * included, only closes the dialog.
	 */
	public static final int HAS_LOGINED = 0;
	public static final int FIRST_LOGIN = 1;
	public static final int LOGIN_END = 3;
	public static final int LOGIN_ERROR = -1;
	private ProgressDialog progressDialog = null;
	private CustomApplication app;
	private int loginStatus = LOGIN_ERROR;

	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	private UsersAPI mUsersAPI;

	private ImageView btnDate;
	private ToggleButton btnDateTog;
	private ImageView btnDescription;
	private ToggleButton btnDescriptionTog;
	/**
	 * Values stored under "system_data"; an empty stored value is read the same as the show value,
	 * so both options start as shown.
	 */
	public static final String DATE_DISMISS = "0";
	public static final String DATE_SHOW = "1";
	public static final String DESCRIPTION_DISMISS = "0";
	public static final String DESCRIPTION_SHOW = "1";

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and can show dialogs and toasts even when messages are sent from the worker thread in
	 * mListener.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HAS_LOGINED) {
				new AlertDialog.Builder(CreatRoleLoginActivity.this)
						.setTitle("是否同步云端角色信息")
						.setMessage("登录成功，检测到您的角色信息已在云端备份，是否同步到本地？")
						.setPositiveButton("同步", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Reads the stored user id and token from the "access_token"
								// preferences and passes handler on, so the sync result arrives
								// here as a later message.
								ParseJson.getRoleByUser(app,
										CreatRoleLoginActivity.this, Tools
												.readStringPeference(CreatRoleLoginActivity.this,
														"access_token", "userid"),
										Tools.readStringPeference(CreatRoleLoginActivity.this,
												"access_token", "token"), handler);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// LOGIN_END falls into the else branch below, which only closes
								// the progress dialog.
								CreatRoleLoginActivity.this.handler.sendEmptyMessage(LOGIN_END);
							}
						}).show();

			}
			else {
				if (msg.what == LOGIN_ERROR) {
					Toast.makeText(CreatRoleLoginActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				}

				// Clearing the field to null lets AuthListener open a fresh dialog on the next
				// login, because it only creates one when the field is null.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉Activity上面的状态栏
		app = (CustomApplication)getApplication();

		// Inflated by hand so the same View object can be given to setContentView and then
		// searched in initViewLogin.
		viewLogin = LayoutInflater.from(this).inflate(R.layout.login_creat_role, null);
		viewLogged = LayoutInflater.from(this).inflate(R.layout.add_friend_logout, null);

		setContentView(viewLogin);
		initViewLogin(viewLogin);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		View decorView = getWindow().getDecorView();
		// Lets the layout extend under the system bars; it is applied again on every resume.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
	}


	/**
	 * Must run after setContentView, because the two toggles are found with the activity's
	 * findViewById rather than on view.
	 */
	private void initViewLogin(View view) {
		llBack = (LinearLayout) view.findViewById(R.id.llBack);
		llBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		imageViewBoy = (ImageView) view.findViewById(R.id.imageView_boy);
		imageViewGirl = (ImageView) view.findViewById(R.id.imageView_girl);

		imageViewBoy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(CreatRoleLoginActivity.this, "点击男选项");
				Intent intt = new Intent();
				intt.setClass(CreatRoleLoginActivity.this, CreateHead.class);
				// Boy sends sex "1" and girl sends "0"; nick is copied from the intent that
				// started this screen and is null if that intent carried none.
				intt.putExtra("sex", "1");
				intt.putExtra("nick", getIntent().getStringExtra("nick"));
				startActivity(intt);
			}
		});

		imageViewGirl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(CreatRoleLoginActivity.this, "点击女选项");
				Intent intt = new Intent();
				intt.setClass(CreatRoleLoginActivity.this, CreateHead.class);
				intt.putExtra("sex", "0");
				intt.putExtra("nick", getIntent().getStringExtra("nick"));
				startActivity(intt);
			}
		});

		// The checked state means hidden: an empty or "1" stored value leaves the switch
		// unchecked, and any other value checks it.
		btnDateTog = (ToggleButton)findViewById(R.id.btnDateTog);
		if(Tools.readStringPeference(this, "system_data", "date_show").equals("") || Tools.readStringPeference(this, "system_data", "date_show").equals(DATE_SHOW)){
			btnDateTog.setChecked(false);
		}else{
			btnDateTog.setChecked(true);
		}
		btnDateTog.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MobclickAgent.onEvent(CreatRoleLoginActivity.this, "点击日期开关按钮");
				// Flips the stored value rather than trusting isChecked. For example, stored "" or
				// "1" becomes "0" and the switch is checked; anything else becomes "1" and the
				// switch is unchecked. Calling setChecked with the state the switch already has
				// does not fire this listener again.
				if(Tools.readStringPeference(CreatRoleLoginActivity.this, "system_data", "date_show").equals("") || Tools.readStringPeference(CreatRoleLoginActivity.this, "system_data", "date_show").equals(DATE_SHOW)){
					Tools.saveStringToPeference(CreatRoleLoginActivity.this, "system_data", "date_show", DATE_DISMISS);
					// The launcher's text is refreshed only when its adapter1 is set.
					if(Tools.launcherActivity.adapter1 != null){
						Tools.launcherActivity.setTextHided();
					}
					btnDateTog.setChecked(true);
				}else{
					Tools.saveStringToPeference(CreatRoleLoginActivity.this, "system_data", "date_show", DATE_SHOW);
					if(Tools.launcherActivity.adapter1 != null){
						Tools.launcherActivity.setTextHided();
					}
					btnDateTog.setChecked(false);
				}
			}
		});
		btnDescriptionTog = (ToggleButton)findViewById(R.id.btnDescriptionTog);
		// Same rule as the date switch: empty or "1" shows the description and leaves the switch
		// unchecked.
		if(Tools.readStringPeference(this, "system_data", "description_show").equals("") || Tools.readStringPeference(this, "system_data", "description_show").equals(DESCRIPTION_SHOW)){
			btnDescriptionTog.setChecked(false);
		}else{
			btnDescriptionTog.setChecked(true);
		}
		btnDescriptionTog.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MobclickAgent.onEvent(CreatRoleLoginActivity.this, "点击描述开关按钮");
				// Mirrors the date listener, flipping "description_show" between "0" and "1".
				if(Tools.readStringPeference(CreatRoleLoginActivity.this, "system_data", "description_show").equals("") || Tools.readStringPeference(CreatRoleLoginActivity.this, "system_data", "description_show").equals(DESCRIPTION_SHOW)){
					Tools.saveStringToPeference(CreatRoleLoginActivity.this, "system_data", "description_show", DESCRIPTION_DISMISS);
					if(Tools.launcherActivity.adapter1 != null){
						Tools.launcherActivity.setTextHided();
					}
					btnDescriptionTog.setChecked(true);
				}else{
					Tools.saveStringToPeference(CreatRoleLoginActivity.this, "system_data", "description_show", DESCRIPTION_SHOW);
					if(Tools.launcherActivity.adapter1 != null){
						Tools.launcherActivity.setTextHided();
					}
					btnDescriptionTog.setChecked(false);
				}
			}
		});
		
		imageViewLoginWeibo = (ImageView) view.findViewById(R.id.imageView_login_weibo);
		imageViewLoginWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new SsoHandler is made on every tap. It reads mWeiboAuth at tap time, and
				// mWeiboAuth is assigned below before any click can be delivered.
				mSsoHandler = new SsoHandler(CreatRoleLoginActivity.this, mWeiboAuth);
				mSsoHandler.authorize(new AuthListener());

			}
		});

		// Holds the app key, redirect URL and requested permission scopes used by every SsoHandler
		// made above.
		mWeiboAuth = new WeiboAuth(this, Constants.WEIBO_APP_KEY, "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// An invalid session, such as one with no token in values, goes to the else branch.
			// There no progress dialog is opened, so nothing is left to close.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(CreatRoleLoginActivity.this, "数据同步",
							"正在同步数据，请稍候...");
				}
				// The token is saved before the user lookup, so it is kept even if UsersAPI.show
				// then fails.
				Tools.saveSinaAccessToken(CreatRoleLoginActivity.this, mAccessToken);
				Toast.makeText(CreatRoleLoginActivity.this, R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();
				mUsersAPI = new UsersAPI(mAccessToken);
				// The answer goes to mListener, which moves on to the server login or sends
				// LOGIN_END to close the dialog.
				mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), mListener);
			}
			else {
				// When the bundle carries an error code, it is added on a new line of the failure
				// toast.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(CreatRoleLoginActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(CreatRoleLoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(CreatRoleLoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private RequestListener mListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			// Both the empty-response and unparseable-user cases send LOGIN_END so the progress
			// dialog opened in AuthListener is closed.
			if (!TextUtils.isEmpty(response)) {
				User user = User.parse(response);
				if(user != null){
					// The screen name is stored in the "sina_access_token" preferences, keyed
					// "screen_name".
					com.leon.creatrole.utils.Tools.saveToPeference(CreatRoleLoginActivity.this, "sina_access_token", user.screen_name,
							"screen_name");
					// The database read, face image save and network login run off the main
					// thread; their outcome comes back only through handler.
					new Thread(new Runnable() {
						public void run() {
							DBFaceDetail dbFaceDetail = new DBFaceDetail(CreatRoleLoginActivity.this);
							// 获得当前角色ID,性别
							int[] info = dbFaceDetail.getLeadIdGender();
							// The database is closed before the slower image and network work,
							// once the id and gender have been copied into info.
							dbFaceDetail.close();
							// Saves the current role's face under its id; the
							// "Cache/FaceCache.png" path passed next is the image sent with the
							// login.
							ImgUtil.saveFaceForUpdate(CreatRoleLoginActivity.this, String.valueOf(info[0]));
							// Expiry is converted from milliseconds to whole seconds, so 90061000
							// is sent as "90061". The gender from info[1] is sent as text.
							ParseJson.getUserBySns(CreatRoleLoginActivity.this, mAccessToken.getToken(), mAccessToken.getUid(),
									"1", Constants.IMAGE_STORAGEPATH + "Cache/FaceCache.png", user.screen_name,
									info[1] + "", (mAccessToken.getExpiresTime() / 1000) + "", handler);
						}

					}).start();
				}else{
					Toast.makeText(CreatRoleLoginActivity.this, response,
							Toast.LENGTH_LONG).show();
					handler.sendEmptyMessage(LOGIN_END);
				}
			}
			else {
				handler.sendEmptyMessage(LOGIN_END);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The exception message is parsed as a Weibo error and shown as a toast, and LOGIN_END
			// then closes the progress dialog.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(CreatRoleLoginActivity.this, info.toString(), Toast.LENGTH_LONG).show();
			handler.sendEmptyMessage(LOGIN_END);
		}
	};


}
