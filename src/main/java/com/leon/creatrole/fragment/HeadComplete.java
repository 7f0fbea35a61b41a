/*
 * Names and saves a character head built on another screen, and can share it to a friend on Weibo.
 * When the activity is created it fills the name field and decides between creating and editing.
 * An edit is detected by a missing "sex" extra, in which case the gender is read from the database
 * row given by the "id" extra. The save button starts a worker thread that reads the selected
 * parts and positions from HeadShow's static maps and encodes them into a FaceDetail_Entity. It
 * then captures the window into two PNG files, optionally shares one of them, inserts or updates
 * the row, syncs lead or support role info, and finishes the activity. The handler finishes the UI
 * side by dismissing the progress dialog.
 */
package com.leon.creatrole.fragment;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.R;
import com.leon.creatrole.entity.FaceDetail_Entity;
import com.leon.creatrole.interfaces.RecycleIntef;
import com.leon.creatrole.utils.Constants;
import com.leon.creatrole.utils.FileUtil;
import com.leon.creatrole.utils.ImgUtil;
import com.leon.creatrole.utils.Tools;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HeadComplete extends Fragment implements RecycleIntef{
	private String gender;
	private ProgressDialog progressDialog;
	private DBFaceDetail dbFaceDetail;
	private String name;
	private HashMap<String, ImageView> recycleImg;
	/**
	 * True only when the activity arrived without a "sex" extra; it switches the save from insert
	 * to update.
	 */
	private boolean isUpdate = false;
	/**
	 * Written by the worker thread: it is true when the table had no rows before this save, and
	 * that path finishes the activity right after syncing lead info.
	 */
	private boolean dbNull = true;
	/**
	 * Prefilled name; a non-null nick set afterwards replaces it.
	 */
	private String nameDefault;
	private EditText nameText;
	private Context context;
	
	private IWeiboShareAPI mWeiboShareAPI = null;
	private String nick;
	/**
	 * Follows the share checkbox, which is shown only for a non-empty nick and starts out checked.
	 */
	private boolean shareToFriend = false;
    private String isLeader;
	
    /**
     * Leaves nick and mWeiboShareAPI null, so the share box stays hidden and the name field stays
     * editable.
     */
    public HeadComplete(){
    	
    }
    
    public HeadComplete(String nameDe, String nick,IWeiboShareAPI mWeiboShareAPI,String isLeader){
    	this.nameDefault = nameDe;
    	this.mWeiboShareAPI = mWeiboShareAPI;
    	this.nick = nick;
    	this.isLeader = isLeader;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lay_headcomplete, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(nick != null && !nick.equals("")){
			CheckBox cb = (CheckBox)getActivity().findViewById(R.id.cbShareToFriend);
			cb.setVisibility(View.VISIBLE);
			cb.setChecked(true);
			shareToFriend = true;
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					shareToFriend = isChecked;
				}
			});
		}
		
		recycleImg = new HashMap<String, ImageView>();
		
		Button btnImg = (Button) getActivity().findViewById(R.id.imgBtn_complete);
		// getExtras() must not be null here; a null "sex" value means an existing role is being
		// edited.
		gender = getActivity().getIntent().getExtras().getString("sex");
		nameText = (EditText)getActivity().findViewById(R.id.role_name);
		if(nameDefault != null){
			nameText.setText(nameDefault);
		}
		
		// Runs after nameDefault, so a friend's nick takes priority and is locked against editing.
		if(nick != null){
			nameText.setText(nick);
			nameText.setEnabled(false);
		}
		
		if(gender == null){
			String id = getActivity().getIntent().getStringExtra("id");
			DBFaceDetail dbFaceDetail = new DBFaceDetail(getActivity().getApplicationContext());
			Cursor faceDetail = dbFaceDetail.select(String.valueOf(id));
			// moveToFirst's result is not checked, so the row for the "id" extra has to exist
			// before getString is called.
			faceDetail.moveToFirst();
			gender = faceDetail.getString(faceDetail.getColumnIndex("gender"));
			faceDetail.close();
			dbFaceDetail.close();
			isUpdate = true;
		}
		
		btnImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				name = nameText.getText().toString();
				// A blank name plays a 500 ms horizontal shake whose swing shrinks from 25 to 6
				// pixels, and saves nothing.
				if(name == null || name.trim().equals("")){
					ObjectAnimator.ofFloat(nameText, "translationX", 0,25,-25,25,-25f,15,-15,6,-6,0).setDuration(500).start();
					return;
				}else{
					
				
				
				// The indeterminate dialog is dismissed on the early return, on the first-role
				// path, or by the handler.
				progressDialog = ProgressDialog.show(getActivity(), "Loading...", "", true);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Assigned inside the thread and closed on every exit path below.
						dbFaceDetail = new DBFaceDetail(getActivity().getApplicationContext());
						EditText nameText = (EditText) getActivity().findViewById(R.id.role_name);
						name = nameText.getText().toString();
						
						FaceDetail_Entity faceDetail_entity = new FaceDetail_Entity();
						faceDetail_entity.setGender(gender);
						faceDetail_entity.setName(name);
						
						// Nothing is stored when no part is selected, no positions are known, or
						// the name is empty; the dialog closes and the screen stays.
						if(HeadShow.selectParts.size() == 0 || HeadShow.pointHash.size() == 0 || "".equals(name)){
							progressDialog.dismiss();
							dbFaceDetail.close();
							return;
						}
						
						// Each selected key must also have an entry in pointHash holding at least
						// three values, and it must parse as an int for the switch.
						Set<String> keySet = HeadShow.selectParts.keySet();
						
						for(Iterator<String> it = keySet.iterator();it.hasNext();){
							
							String key = it.next();
							String[] data = HeadShow.pointHash.get(key);
							String postionX = data[0];
							String postionY = data[1];
							String baseOrder = data[2];
							String srcPath = HeadShow.selectParts.get(key);
							
							// each selected part is stored as "path,x,y,baseOrder"
							switch(Integer.parseInt(key)){
							case Constants.face:
								faceDetail_entity.setFace(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.frontHair:
								faceDetail_entity.setFrontHair(srcPath + "," + postionX + "," + postionY + "," + baseOrder);
								break;
							case Constants.behindHair:
								faceDetail_entity.setBehindHair(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.eye:
								faceDetail_entity.setEye(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.eyeBrown:
								faceDetail_entity.setEyeBrown(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.mouth:
								faceDetail_entity.setMouth(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.nose:
								faceDetail_entity.setNose(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.expression:
								faceDetail_entity.setExpression(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.glass:
								faceDetail_entity.setGlass(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.headWear:
								faceDetail_entity.setHeadWear(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.overbody:
								faceDetail_entity.setOverbody(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							case Constants.background:
								faceDetail_entity.setUserBackground(srcPath + "," + postionX + "," + postionY + ","+ baseOrder);
								break;
							default:
								
							}
							
						}
						
						faceDetail_entity.setSkinColor(Constants.FACECOLOR[0] + "," + Constants.FACECOLOR[1] + "," + Constants.FACECOLOR[2]);
						
						// Counting all rows before the write decides whether this character
						// becomes the lead.
						Cursor hasDate = dbFaceDetail.select(null, null);
						hasDate.moveToFirst();
						
						if(hasDate.getCount() == 0){
							dbNull = true;
							// The first character ever saved needs a face part, because its path
							// is split from getFace(); the recoloured copy is kept in
							// ImgUtil.leadfaceBmp before the source bitmap is recycled.
							Bitmap faceBmp = BitmapFactory.decodeFile(faceDetail_entity.getFace().split(",")[0]);
							ImgUtil.leadfaceBmp = ImgUtil.replaceColor(faceBmp, Constants.FACECOLOR);
							if(!faceBmp.isRecycled()){
								faceBmp.recycle();
							}
							faceDetail_entity.setIslead(1);
						}else{
							faceDetail_entity.setIslead(0);
							dbNull = false;
						}
						
						hasDate.close();
						Point screenWH = Tools.getScreenMetrics(getActivity());
						View view = getActivity().getWindow().getDecorView();
						view.setDrawingCacheEnabled(true);
						Bitmap bitmap = ImgUtil.convertViewToBitmap(view);
						Rect rect = new Rect();
						view.getWindowVisibleDisplayFrame(rect);
						int statusHeigh = rect.top;
						// The crop is a centred square whose side is three quarters of the screen
						// width minus 40, starting below the status bar. On a 1080-wide screen the
						// side is 810 - 40 = 770 and the left edge is 540 - 385 = 155.
						bitmap = Bitmap.createBitmap(bitmap, screenWH.x / 2 - (screenWH.x * 3 / 4 - 40) / 2, statusHeigh, screenWH.x * 3 / 4 - 40, screenWH.x * 3 / 4 - 40);
						
						Date date = new Date();
						
						// Both files share one millisecond timestamp and sit in a "screen" folder
						// that is created when missing.
						String mkdir = Constants.IMAGE_CREATEPATH + "screen";
						File mkdirfile = new File(mkdir);
						
						if(!mkdirfile.exists()){
							mkdirfile.mkdirs();
						}
						
						String fileName = mkdir + "/" +String.valueOf(date.getTime()) + ".png";
						
						File file = new File(fileName);
						try (FileOutputStream fos = new FileOutputStream(file)) {
							bitmap.compress(Bitmap.CompressFormat.PNG,90,fos);
							
							fos.flush();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Bitmap bm = ImgUtil.convertViewToBitmap(view);
						// The second capture spans the full width with a height of three quarters
						// of it, for example 1080 x 810.
						bm = Bitmap.createBitmap(bm, 0, statusHeigh, screenWH.x, screenWH.x * 3 / 4);
						String fileNameScreenshot = "screenshot_" + String.valueOf(date.getTime());
						FileUtil.saveImage(bm, mkdir + "/", fileNameScreenshot);
						
						
						faceDetail_entity.setScreenshot(mkdir + "/" + fileNameScreenshot + ".png");
						
						// Sharing happens before the bitmaps are recycled, because the share uses
						// the same crop bitmap.
						if(shareToFriend){
							sendMessage(nick,bitmap);
						}
						
						ImgUtil.recycleBmp(bitmap);
						ImgUtil.recycleBmp(bm);
						
						// On insert both values stay -1, so the check further down matches and
						// lead info is synced.
						String id = "-1";
						int leadId = -1;
						
						faceDetail_entity.setImgName(fileName);
						if(!isUpdate){
							dbFaceDetail.insert(faceDetail_entity);
						}else{
							// On update the lead flag is recomputed from the database's lead id,
							// replacing the flag derived from the empty-table check.
							id = getActivity().getIntent().getStringExtra("id");
							leadId = dbFaceDetail.getLeadId();
							
							if(Integer.parseInt(id) == leadId){
								faceDetail_entity.setIslead(1);
							}else{
								faceDetail_entity.setIslead(0);
							}
							
							dbFaceDetail.update(faceDetail_entity ,id);
						}
						dbFaceDetail.close();
						
						// First-role path: the dialog is dismissed here from the worker thread,
						// and the friend flag and handler are skipped.
						if(dbNull){
							Tools.saveRoleForNetwork(getActivity(), "lead_role_info",null);
							progressDialog.dismiss();
							progressDialog = null;
							getActivity().finish();
							return;
						}
						
						if(nick != null && !nick.equals("")){
							Tools.saveToPeference(getActivity().getApplicationContext(), "friend_added", "1", nick);
						}
						
						if(Integer.parseInt(id) == leadId){
							Tools.saveRoleForNetwork(getActivity(), "lead_role_info",null);
						}else{
							// Support role info is re-synced only when the stored support roleId
							// equals the id being edited.
							if(Tools.readStringPeference(getActivity(), "support_role_info", "roleId").equals(id)){
								Tools.saveRoleForNetwork(getActivity(), "support_role_info",id);
							}
						}
						
						
						// The handler does the role update and dialog cleanup while this thread
						// finishes the activity at once.
						handler.sendEmptyMessage(0);
						getActivity().finish();
						
					}
				}).start();
				}
			}
		});
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, and
	 * messages from the worker run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Tools.updateRole(getActivity());
			// progressDialog may already be null, since the first-role path clears it.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	};
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		recycleImages();
		
	}
	

	/**
	 * Each bitmap is detached from its view before it is recycled, so the view never draws a
	 * recycled bitmap; the map is emptied afterwards.
	 */
	@Override
	public void recycleImages() {
		Set<String> keySet = recycleImg.keySet();
		for(Iterator<String> it = keySet.iterator();it.hasNext();){
			String key = it.next();
			ImageView img = recycleImg.get(key);
			
			if(img != null){
				Bitmap bmp = ImgUtil.getBmpFromImg(img);
				img.setImageBitmap(null);
				ImgUtil.recycleBmp(bmp);
			}
		}
		recycleImg.clear();
	}
	
	private void sendMessage(String nick,Bitmap bitmap) {
		
		// When the Weibo app lacks API support, the share is skipped without notice.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			sendMultiMessage(nick,bitmap);
		}
	}
	
	private void sendMultiMessage(String nick,Bitmap bitmap) {
		
		
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj(nick);	// 设置文本
		weiboMessage.imageObject = getImageObj(bitmap);		// 设置图片

		
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		// 3. 发送请求消息到微博
		mWeiboShareAPI.sendRequest(request);

		
		
		
	}
	
	private TextObject getTextObj(String nick) {
		TextObject textObject = new TextObject();
		// The friend is mentioned with "@" followed by nick inside the fixed share text.
		textObject.text = "我在肥皂漫画给你拼了一个头像，@" + nick + "，我用#肥皂漫画#做了一只二次元的你";
		return textObject;
	}
	
	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		
		// The bitmap is wrapped and then read back, so the same crop bitmap object is handed to
		// setImageObject.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getActivity().getResources(), bitmap);
		
		imageObject.setImageObject(bitmapDrawable.getBitmap());
		return imageObject;
	}
}
