/*
 * Builds a layered character head from part images and lets the user nudge one selected part with
 * swipes. onActivityCreated reads intent extras to pick a path: either the default parts for a
 * sex, read from the base-point table, or the saved parts of an existing record. Each init method
 * clears and refills the public static maps pointHash, headImg, headBmp and selectParts, and
 * derives scale from the face image. It zooms the other parts by that factor, sets them on the
 * image views and passes the maps to ImgUtil.showHead for placement. onTouch then shifts the view
 * of the static currentPid and writes the new offset back into pointHash. onDestroy releases the
 * bitmaps and empties the maps.
 */
package com.leon.creatrole.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.leon.creatrole.DataBase.DBBasePoint;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.R;
import com.leon.creatrole.interfaces.RecycleIntef;
import com.leon.creatrole.utils.Constants;
import com.leon.creatrole.utils.ImgUtil;
import com.leon.creatrole.utils.Tools;
import com.leon.creatrole.view.HeadShowLin;

import java.util.HashMap;
import java.util.Iterator;

public class HeadShow extends Fragment implements View.OnTouchListener,RecycleIntef {
	
	/**
	 * Part id that onTouch moves; it is not assigned in this class, and the values 0, face,
	 * skinColor, overbody and hair make onTouch ignore the gesture.
	 */
	public static int currentPid;
	
	/**
	 * Face-derived zoom factor, computed as the target width from ImgUtil.getScaleWidth(activity,
	 * 2.0F) divided by the decoded face width; every part except the background is zoomed by it,
	 * and onTouch divides by it to turn pixel moves back into stored coordinates.
	 */
	public static float scale;
	
	/**
	 * Same ratio as scale but built from getScaleWidth with 3.0F; this class only stores it.
	 */
	public static float small_scale;
	
	/**
	 * Pid as a decimal string mapped to the image file path used for that part.
	 */
	public static HashMap<String, String> selectParts = new HashMap<String, String>();
	
	/**
	 * Part code string ("200" face, "202" front hair, "203" back hair, "204" eye, "205" eyebrow,
	 * "206" mouth, "207" nose, "208" expression, "209" glasses, "210" head wear, "300" body, "313"
	 * background) mapped to the view that shows it.
	 */
	public static HashMap<String, ImageView> headImg = new HashMap<String, ImageView>();
	
	/**
	 * Same part codes as headImg mapped to the already scaled bitmap; a part with no row holds
	 * null here.
	 */
	public static HashMap<String, Bitmap> headBmp = new HashMap<String, Bitmap>();
	
	//ImageView的id，left，top，basePoint
	public static HashMap<String,String[]> pointHash = new HashMap<String, String[]>();
	
	/**
	 * Views whose bitmaps recycleImages releases; rebuilt empty in onCreateView and filled by the
	 * init methods.
	 */
	private HashMap<String, ImageView> recycleImg;
	
	/**
	 * Finger position recorded on ACTION_DOWN and compared with the position on ACTION_UP to get
	 * the swipe.
	 */
	private float fingerMX;
	
	private float fingerMY;
	
	/**
	 * Screen size from Tools.screenWH; its width scales the background and sizes the panel.
	 */
	private Point screenWH;
	
	/**
	 * Returns a new HeadShowLin as the fragment's view; the part views looked up later by id
	 * belong to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HeadShowLin linHeadShow = new HeadShowLin(getActivity().getApplicationContext());
		// A non-null map means the view is being recreated, so the bitmaps left on the old views
		// are released before the map is replaced.
		if(recycleImg != null){
			recycleImages();
		}
		recycleImg = new HashMap<String, ImageView>();
		screenWH = Tools.screenWH;
		return linHeadShow;
	}
	
	/**
	 * Runs after the view exists, which the activity-level findViewById calls in the init methods
	 * need. A non-empty "sex" extra wins over "id"; only the record path registers this fragment
	 * as touch listener, so a default head cannot be nudged through this code.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		String sex = getActivity().getIntent().getStringExtra("sex");
		String id = getActivity().getIntent().getStringExtra("id");
		// "1" selects base-point set 1; any other non-empty value selects set 0.
		if(sex != null && !"".equals(sex)){
			try{
				if("1".equals(sex)){
					InitDefaultHead(1);
				}else{
					InitDefaultHead(0);
				}
			}catch(Exception e){
				// An exception in the default path is printed and swallowed, so the static maps
				// can be left partly filled.
				e.printStackTrace();
			}
		}else if(!"".equals(id)){
			RelativeLayout linHeadShow = (RelativeLayout) getActivity().findViewById(R.id.linHeadShow);
			linHeadShow.setOnTouchListener(this);
			DBFaceDetail dbFaceDetail = new DBFaceDetail(getActivity().getApplicationContext());
			// The id is passed as a string key; the cursor stays open until InitEditHead has read
			// it, then both cursor and helper are closed.
			Cursor faceDetailCursor = dbFaceDetail.select(String.valueOf(id));
			InitEditHead(faceDetailCursor);
			faceDetailCursor.close();
			dbFaceDetail.close();
		}
	}
	
	/**
	 * Loads the default part set for the given sex: one DBBasePoint row per part gives its pid,
	 * position and image name. The parts are zoomed, assigned to views and placed around the
	 * centred face.
	 */
	private void InitDefaultHead(int sex){
		Activity activity = getActivity();
		ImageView img_behindHair = (ImageView) activity.findViewById(R.id.img_behindHair);
		ImageView img_face = (ImageView) activity.findViewById(R.id.img_face);
		ImageView img_eye = (ImageView) activity.findViewById(R.id.img_eye);
		ImageView img_eyeBrown = (ImageView) activity.findViewById(R.id.img_eyeBrown);
		ImageView img_nose = (ImageView) activity.findViewById(R.id.img_nose);
		ImageView img_exprossion = (ImageView) activity.findViewById(R.id.img_exprossion);
		ImageView img_mouth = (ImageView) activity.findViewById(R.id.img_mouth);
		ImageView img_glass = (ImageView) activity.findViewById(R.id.img_glass);
		ImageView img_forntHair = (ImageView) activity.findViewById(R.id.img_forntHair);
		ImageView img_body = (ImageView) activity.findViewById(R.id.img_body);
		ImageView img_headWear = (ImageView) activity.findViewById(R.id.img_headWear);
		ImageView img_bg = (ImageView) getActivity().findViewById(R.id.img_headPanelBg);
		// The maps are static and would still hold the previous head's parts, so they are emptied
		// before refilling.
		if(headBmp.size()>0){
			headBmp.clear();
		}
		if(headImg.size()>0){
			headImg.clear();
		}
		if(pointHash.size()>0){
			pointHash.clear();
		}
		if(selectParts.size()>0){
			selectParts.clear();
		}
		DBBasePoint db = new DBBasePoint(getActivity().getApplicationContext());
		// Target widths for the face: the 2.0F result feeds scale and the 3.0F result feeds
		// small_scale.
		float width = ImgUtil.getScaleWidth(getActivity(), 2.0F);
		float small_width = ImgUtil.getScaleWidth(getActivity(), 3.0F);
		Bitmap bit_bihindHair = null;
		Bitmap bit_face = null;
		Bitmap bit_eye = null;
		Bitmap bit_eyeBrown = null;
		Bitmap bit_nose = null;
		Bitmap bit_exprossion = null;
		Bitmap bit_mouth = null;
		Bitmap bit_glass = null;
		Bitmap bit_frontHair = null;
		Bitmap bit_body = null;
		Bitmap bit_headWear = null;
		Bitmap bit_bg = null;
		Cursor cursor = db.select(String.valueOf(sex));
		cursor.moveToFirst();
		int pid;
		float pointX;
		float pointY;
		int basePoint;
		// Walks every row once; a pid without a case below still lands in pointHash and
		// selectParts but gets no view or bitmap.
		while(!cursor.isAfterLast()){
			pid = cursor.getInt(cursor.getColumnIndex("pid"));
			pointX = cursor.getFloat(cursor.getColumnIndex("pointX"));
			pointY = cursor.getFloat(cursor.getColumnIndex("pointY"));
			basePoint = cursor.getInt(cursor.getColumnIndex("basePoint"));
			// Position is kept as strings {x, y, basePoint}, the layout ImgUtil.showHead and
			// onTouch read back; basePoint here is written as an integer string such as "1".
			pointHash.put(String.valueOf(pid), new String[]{String.valueOf(pointX),String.valueOf(pointY),String.valueOf(basePoint)});
			
			String sid = cursor.getString(cursor.getColumnIndex("sid"));
			switch(pid){
			case Constants.behindHair:
				headImg.put("203", img_behindHair);
				// Each part image is read from IMAGE_CREATEPATH + "src/" + sid + ".png".
				bit_bihindHair = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.face:
				headImg.put("200", img_face);
				bit_face = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				// The face is recoloured with FACECOLOR before its width fixes the scale; for
				// example a target width of 400 and a face 200 px wide give scale 2.0.
				bit_face = ImgUtil.replaceColor(bit_face, Constants.FACECOLOR);
				scale = width/bit_face.getWidth();
				small_scale = small_width/bit_face.getWidth();
				// ImgUtil.facebitmap gets a zoomed mutable ARGB_4444 copy, so the recoloured face
				// kept for headBmp is not shared with it.
				ImgUtil.facebitmap = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_face.copy(Bitmap.Config.ARGB_4444, true),scale);
				break;
			case Constants.eye:
				headImg.put("204", img_eye);
				bit_eye = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.eyeBrown:
				headImg.put("205", img_eyeBrown);
				bit_eyeBrown = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.nose:
				headImg.put("207", img_nose);
				bit_nose = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.expression:
				headImg.put("208", img_exprossion);
				bit_exprossion = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.mouth:
				headImg.put("206", img_mouth);
				bit_mouth = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.glass:
				headImg.put("209", img_glass);
				bit_glass = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.frontHair:
				headImg.put("202", img_forntHair);
				bit_frontHair = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.overbody:
				headImg.put("300", img_body);
				bit_body = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.headWear:
				headImg.put("210", img_headWear);
				bit_headWear = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				break;
			case Constants.background:
				headImg.put("313", img_bg);
				bit_bg = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
				// The background is zoomed to the screen width instead of by scale: a 540 px image
				// on a 1080 px screen gets factor 2.0.
				float screenScale = (float)screenWH.x/bit_bg.getWidth();
				bit_bg = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_bg,screenScale);
			}
			// Keyed by pid, unlike headImg and headBmp, which use the part codes.
			selectParts.put(String.valueOf(pid), Constants.IMAGE_CREATEPATH+"src/"+sid+".png");
			cursor.moveToNext();
		}
		//缩放
		bit_bihindHair = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_bihindHair,scale);
		// Zooming waits until after the loop because scale is only known once the face row has
		// been read, and rows may come in any order; the background is left out because it was
		// already fitted to the screen.
		bit_face = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_face,scale);
		bit_eye = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_eye,scale);
		bit_eyeBrown = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_eyeBrown,scale);
		bit_nose = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_nose,scale);
		bit_exprossion = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_exprossion,scale);
		bit_mouth = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_mouth,scale);
		bit_glass = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_glass,scale);
		bit_frontHair = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_frontHair,scale);
		bit_body = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_body,scale);
		bit_headWear = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_headWear,scale);
		//加入HashMap中
		headBmp.put("205", bit_eyeBrown);
		headBmp.put("300", bit_body);
		headBmp.put("209", bit_glass);
		headBmp.put("208", bit_exprossion);
		headBmp.put("206", bit_mouth);
		headBmp.put("207", bit_nose);
		headBmp.put("202", bit_frontHair);
		headBmp.put("204", bit_eye);
		headBmp.put("203", bit_bihindHair);
		headBmp.put("200", bit_face);
		headBmp.put("210", bit_headWear);
		headBmp.put("313", bit_bg);
		//加载默认头像
		img_behindHair.setImageBitmap(bit_bihindHair);
		img_face.setImageBitmap(bit_face);
		img_eye.setImageBitmap(bit_eye);
		img_eyeBrown.setImageBitmap(bit_eyeBrown);
		img_nose.setImageBitmap(bit_nose);
		img_exprossion.setImageBitmap(bit_exprossion);
		img_mouth.setImageBitmap(bit_mouth);
		img_glass.setImageBitmap(bit_glass);
		img_forntHair.setImageBitmap(bit_frontHair);
		img_body.setImageBitmap(bit_body);
		img_headWear.setImageBitmap(bit_headWear);
		img_bg.setImageBitmap(bit_bg);
		//加入要回收的HashMap
		recycleImg.put("img_behindHair", img_behindHair);
		recycleImg.put("img_eye", img_eye);
		recycleImg.put("img_eyeBrown", img_eyeBrown);
		recycleImg.put("img_nose", img_nose);
		recycleImg.put("img_exprossion", img_exprossion);
		recycleImg.put("img_mouth", img_mouth);
		recycleImg.put("img_glass", img_glass);
		recycleImg.put("img_forntHair", img_forntHair);
		recycleImg.put("img_body", img_body);
		recycleImg.put("img_headWear", img_headWear);
		recycleImg.put("img_bg", img_bg);
		// The panel is three quarters of the screen width tall, and the face is offset from its
		// centre. Example: width 1080 and face 400x500 give bgHeigh 810, face_moveX 540-240 = 300,
		// face_moveY 405-166 = 239 with integer division.
		int bgHeigh = Tools.screenWH.x*3/4;
		int img_faceWidth = bit_face.getWidth();
		int img_faceHeigh = bit_face.getHeight();
		int face_moveX = Tools.screenWH.x/2-img_faceWidth*3/5;
		int face_moveY = bgHeigh/2-img_faceHeigh/3;
		// The other parts are positioned by ImgUtil.showHead from the face offset, the face width,
		// scale and the stored points, so the face translation below must match the values passed
		// here.
		ImgUtil.showHead(headImg, pointHash, headBmp, face_moveX, face_moveY, img_faceWidth, HeadShow.scale);
		img_face.setTranslationX(face_moveX);
		img_face.setTranslationY(face_moveY);
		// The body is loaded and placed but kept hidden.
		img_body.setVisibility(View.INVISIBLE);
		cursor.close();
		db.close();
	}
	
	/**
	 * Rebuilds a saved head from one record row: every column except the metadata columns names a
	 * part and holds "file,x,y,basePoint". The rest mirrors InitDefaultHead, including zooming
	 * after the loop, and ends by sizing the panel.
	 */
	private void InitEditHead(Cursor faceDetailCursor ){
		Activity activity = getActivity();
		ImageView img_behindHair = (ImageView) activity.findViewById(R.id.img_behindHair);
		ImageView img_face = (ImageView) activity.findViewById(R.id.img_face);
		ImageView img_eye = (ImageView) activity.findViewById(R.id.img_eye);
		ImageView img_eyeBrown = (ImageView) activity.findViewById(R.id.img_eyeBrown);
		ImageView img_nose = (ImageView) activity.findViewById(R.id.img_nose);
		ImageView img_exprossion = (ImageView) activity.findViewById(R.id.img_exprossion);
		ImageView img_mouth = (ImageView) activity.findViewById(R.id.img_mouth);
		ImageView img_glass = (ImageView) activity.findViewById(R.id.img_glass);
		ImageView img_forntHair = (ImageView) activity.findViewById(R.id.img_forntHair);
		ImageView img_body = (ImageView) activity.findViewById(R.id.img_body);
		ImageView img_headWear = (ImageView) activity.findViewById(R.id.img_headWear);
		ImageView img_bg = (ImageView) getActivity().findViewById(R.id.img_headPanelBg);
		float width = ImgUtil.getScaleWidth(getActivity(), 2.0F);
		float small_width = ImgUtil.getScaleWidth(getActivity(), 3.0F);
		Bitmap bit_bihindHair = null;
		Bitmap bit_face = null;
		Bitmap bit_eye = null;
		Bitmap bit_eyeBrown = null;
		Bitmap bit_nose = null;
		Bitmap bit_exprossion = null;
		Bitmap bit_mouth = null;
		Bitmap bit_glass = null;
		Bitmap bit_frontHair = null;
		Bitmap bit_body = null;
		Bitmap bit_headWear = null;
		Bitmap bit_bg = null;
		// Clears the shared static maps so parts from an earlier head do not remain.
		if(pointHash.size()>0){
			pointHash.clear();
		}
		if(headImg.size()>0){
			headImg.clear();
		}
		if(headBmp.size()>0){
			headBmp.clear();
		}
		if(selectParts.size()>0){
			selectParts.clear();
		}
		//从数据库中取出数据
		faceDetailCursor.moveToFirst();
		String[] columns = faceDetailCursor.getColumnNames();
		for(String colunm:columns){
				// Skips the record's metadata columns; every other column must be a part column in
				// the comma-separated form.
				if(!"roleId".equals(colunm)&&!"name".equals(colunm)
						&&!"skinColor".equals(colunm)&&!"gender".equals(colunm)
						&&!"imgname".equals(colunm)&&!"islead".equals(colunm)
						&&!"screenshot".equals(colunm)){
				// The column name is turned into a pid through ImgUtil.NametoPid; a column missing
				// from that map makes parseInt throw here.
				int pid = Integer.parseInt(ImgUtil.NametoPid.get(colunm));
				// Example value "a.png,12.5,30,1" yields fileName "a.png", pointX 12.5, pointY
				// 30.0 and basePoint 1.0, so basePoint is stored as "1.0" on this path rather than
				// "1".
				String[] infos = faceDetailCursor.getString(faceDetailCursor.getColumnIndex(colunm)).split(",");
				String fileName = infos[0];
				float pointX = Float.parseFloat(infos[1]);
				float pointY = Float.parseFloat(infos[2]);
				float basePoint = Float.parseFloat(infos[3]);
				pointHash.put(String.valueOf(pid), new String[]{String.valueOf(pointX),String.valueOf(pointY),String.valueOf(basePoint)});
				
				switch(pid){
				case Constants.face:
					headImg.put("200", img_face);
					bit_face = BitmapFactory.decodeFile(fileName);
					bit_face = ImgUtil.replaceColor(bit_face, Constants.FACECOLOR);
					scale = width/bit_face.getWidth();
					small_scale = small_width/bit_face.getWidth();
					// Unlike the default path, the face copy handed to ImgUtil.facebitmap is made
					// immutable (false).
					ImgUtil.facebitmap = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_face.copy(Bitmap.Config.ARGB_4444, false),scale);
					break;
				case Constants.behindHair:
					headImg.put("203", img_behindHair);
					bit_bihindHair = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.eye:
					headImg.put("204", img_eye);
					bit_eye = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.eyeBrown:
					headImg.put("205", img_eyeBrown);
					bit_eyeBrown = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.glass:
					headImg.put("209", img_glass);
					bit_glass = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.expression:
					headImg.put("208", img_exprossion);
					bit_exprossion = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.overbody:
					headImg.put("300", img_body);
					bit_body = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.headWear:
					headImg.put("210", img_headWear);
					bit_headWear = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.mouth:
					headImg.put("206", img_mouth);
					bit_mouth = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.nose:
					headImg.put("207", img_nose);
					bit_nose = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.frontHair:
					headImg.put("202", img_forntHair);
					bit_frontHair = BitmapFactory.decodeFile(fileName);
					break;
				case Constants.background:
					headImg.put("313", img_bg);
					// The stored value is a full file path used as is, not an image name under
					// IMAGE_CREATEPATH.
					bit_bg = BitmapFactory.decodeFile(fileName);
					float screenScale = (float)screenWH.x/bit_bg.getWidth();
					bit_bg = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_bg,screenScale);
				}
				// selectParts receives the record's own file path for each part.
				selectParts.put(String.valueOf(pid), fileName);
			}
		}
		//缩放
		bit_bihindHair = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_bihindHair,scale);
		bit_face = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_face,scale);
		bit_eye = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_eye,scale);
		bit_eyeBrown = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_eyeBrown,scale);
		bit_nose = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_nose,scale);
		bit_exprossion = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_exprossion,scale);
		bit_mouth = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_mouth,scale);
		bit_glass = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_glass,scale);
		bit_frontHair = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_frontHair,scale);
		bit_body = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_body,scale);
		bit_headWear = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(),bit_headWear,scale);
		//加入HashMap中
		headBmp.put("205", bit_eyeBrown);
		headBmp.put("300", bit_body);
		headBmp.put("209", bit_glass);
		headBmp.put("208", bit_exprossion);
		headBmp.put("206", bit_mouth);
		headBmp.put("207", bit_nose);
		headBmp.put("202", bit_frontHair);
		headBmp.put("204", bit_eye);
		headBmp.put("203", bit_bihindHair);
		headBmp.put("200", bit_face);
		headBmp.put("210", bit_headWear);
		headBmp.put("313", bit_bg);
		//加载头像
		img_behindHair.setImageBitmap(bit_bihindHair);
		img_face.setImageBitmap(bit_face);
		img_eye.setImageBitmap(bit_eye);
		img_eyeBrown.setImageBitmap(bit_eyeBrown);
		img_nose.setImageBitmap(bit_nose);
		img_exprossion.setImageBitmap(bit_exprossion);
		img_mouth.setImageBitmap(bit_mouth);
		img_glass.setImageBitmap(bit_glass);
		img_forntHair.setImageBitmap(bit_frontHair);
		img_body.setImageBitmap(bit_body);
		img_headWear.setImageBitmap(bit_headWear);
		img_bg.setImageBitmap(bit_bg);
		//将ImageView放入要回收的HashMap
		recycleImg.put("img_behindHair", img_behindHair);
		recycleImg.put("img_eye", img_eye);
		recycleImg.put("img_eyeBrown", img_eyeBrown);
		recycleImg.put("img_nose", img_nose);
		recycleImg.put("img_exprossion", img_exprossion);
		recycleImg.put("img_mouth", img_mouth);
		recycleImg.put("img_glass", img_glass);
		recycleImg.put("img_forntHair", img_forntHair);
		recycleImg.put("img_body", img_body);
		recycleImg.put("img_headWear", img_headWear);
		recycleImg.put("img_bg", img_bg);
		// Screen width here comes from DisplayMetrics rather than Tools.screenWH, but it feeds the
		// same centring formula as the default path.
		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int bgHeigh = screenWidth*3/4;
		int img_faceWidth = bit_face.getWidth();
		int img_faceHeigh = bit_face.getHeight();
		int face_moveX = screenWidth/2-img_faceWidth*3/5;
		int face_moveY = bgHeigh/2-img_faceHeigh/3;
		// Same placement call as the default path, using the face bitmap's zoomed size.
		ImgUtil.showHead(headImg, pointHash, headBmp, face_moveX, face_moveY, img_faceWidth, HeadShow.scale);
		img_face.setTranslationX(face_moveX);
		img_face.setTranslationY(face_moveY);
		img_body.setVisibility(View.INVISIBLE);
		RelativeLayout headPanel = (RelativeLayout) getActivity().findViewById(R.id.linHeadShow);
		// Unlike the default path, the panel is resized here to screen width by bgHeigh with
		// LinearLayout params.
		headPanel.setLayoutParams(new LinearLayout.LayoutParams(screenWH.x,bgHeigh));
	}

	/**
	 * Always returns true, which keeps the rest of each gesture coming to this listener; only the
	 * down and up points matter, so each swipe counts once when the finger lifts.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The face, skin colour, body, hair and the unset value 0 cannot be moved; the event is
		// consumed without any change.
		if(currentPid == Constants.face||currentPid == Constants.skinColor||currentPid == Constants.overbody
				||currentPid == Constants.hair||currentPid == 0){
			return true;
		}
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			fingerMX = event.getX();
			fingerMY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// ImgUtil.pidToViewId must hold the view id, as a decimal string, for every movable
			// pid, or parseInt fails here.
			ImageView img = (ImageView)getActivity().findViewById(Integer.parseInt(ImgUtil.pidToViewId.get(String.valueOf(currentPid))));
			float moveX = event.getX()-fingerMX;
			float moveY = event.getY()-fingerMY;
			// A swipe shorter than 40 px on both axes is ignored.
			if(Math.abs(moveX)>=40||Math.abs(moveY)>=40){
				// The expression part can move along whichever axis the swipe is longer on; every
				// other movable part moves only vertically.
				if(currentPid == Constants.expression){
					if(Math.abs(moveX)>Math.abs(moveY)&&(int)moveX!=0){
						// Each swipe moves a fixed 10 px in its direction whatever its length:
						// moveX -75 gives -10.
						float translationX = 10*(Math.abs(moveX)/moveX);
						img.setTranslationX(img.getTranslationX()+translationX);
						//修改其中的坐标位置
						String[] str = pointHash.get(String.valueOf(currentPid));
						// The stored x moves by translationX/scale/2 in the opposite sign: with
						// scale 2.0, a +10 px step lowers pointX by 2.5.
						String[] repStr = new String[]{String.valueOf(Float.parseFloat(str[0])-translationX/HeadShow.scale/2),str[1],str[2]};
						// Replaces the entry with a fresh array; the other two fields are carried
						// over unchanged.
						pointHash.remove(String.valueOf(currentPid));
						pointHash.put(String.valueOf(currentPid), repStr);
					}else if((int)moveY!=0){
						float translationY = 10*(Math.abs(moveY)/moveY);
						img.setTranslationY(img.getTranslationY()+translationY);
						String[] str = pointHash.get(String.valueOf(currentPid));
						// The stored y moves with the step: with scale 2.0, a +10 px step raises
						// pointY by 2.5.
						String[] repStr = new String[]{str[0],String.valueOf(translationY/HeadShow.scale/2+Float.parseFloat(str[1])),str[2]};
						pointHash.remove(String.valueOf(currentPid));
						pointHash.put(String.valueOf(currentPid), repStr);
					}
				}else{
					// Non-expression parts take only the vertical component, even for a mainly
					// horizontal swipe.
					if((int)moveY!=0){
						float translationY = 10*(Math.abs(moveY)/moveY);
						img.setTranslationY(img.getTranslationY()+translationY);
						String[] str = pointHash.get(String.valueOf(currentPid));
						String[] repStr = new String[]{str[0],String.valueOf(translationY/HeadShow.scale/2+Float.parseFloat(str[1])),str[2]};
						pointHash.remove(String.valueOf(currentPid));
						pointHash.put(String.valueOf(currentPid), repStr);
					}
				}
			}
			break;
		}
		return true;//false会使后续事件不会跟进
	}

	@Override
	public void onDestroy() {
		// recycleImages runs first and clears the views; the bitmaps still held in headBmp are then
		// recycled, and the static maps are emptied so the next instance starts clean.
		super.onDestroy();
		//回收ImageView
		recycleImages();
		//回收bitmap
		Iterator<String> it =headBmp.keySet().iterator();
		String key;
		Bitmap bitmap;
		while(it.hasNext()){
			key = it.next();
			bitmap = headBmp.get(key);
			ImgUtil.recycleBmp(bitmap);
		}
		// headImg is not cleared here because recycleImages has already emptied it.
		headBmp.clear();
		selectParts.clear();
		pointHash.clear();
		// Only a request; the runtime may ignore it.
		System.gc();
	}
	
	@Override
	public void recycleImages(){
		Iterator<String> it = recycleImg.keySet().iterator();
		String key;
		ImageView img;
		Bitmap bmp;
		while(it.hasNext()){
			key = it.next();
			img = recycleImg.get(key);
			// Null view entries are skipped.
			if(img == null){
				continue;
			}
			bmp = ImgUtil.getBmpFromImg(img);
			img.setImageBitmap(null);
			ImgUtil.recycleBmp(bmp);
		}
		recycleImg.clear();
		
		// Through headImg the face view is released too, since recycleImg does not hold it.
		Iterator<String> its = headImg.keySet().iterator();
		String keys;
		ImageView imgs;
		Bitmap bmps;
		while(its.hasNext()){
			keys = its.next();
			imgs = headImg.get(keys);
			if(imgs == null){
				continue;
			}
			bmps = ImgUtil.getBmpFromImg(imgs);
			imgs.setImageBitmap(null);
			ImgUtil.recycleBmp(bmps);
		}
		// Emptying the static headImg means a later call, for example from onDestroy after
		// onCreateView, finds nothing left to release.
		headImg.clear();
	}
	
}
