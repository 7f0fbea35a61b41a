/*
 * Fills a grid of material thumbnails and, when a cell is tapped, applies that material to the
 * character preview in the host activity. getView loads each thumbnail from the path built by
 * ImgUtil.getImageFile, plus a focus or unfocus overlay from assets chosen by selectedPosition.
 * Unless mPid is "31", the overlay gets an ImgOnclick for that row's sid. onClick swaps the focus
 * overlay and reads child materials and base points from the databases. It then scales, positions
 * or recolors bitmaps relative to img_face and records the choice in HeadShow.selectParts and
 * HeadShow.pointHash. selectedPosition and focusView are shared by every listener of one adapter.
 */
package com.leon.creatrole.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leon.creatrole.DataBase.DBBasePoint;
import com.leon.creatrole.DataBase.DBCharacter;
import com.leon.creatrole.R;
import com.leon.creatrole.fragment.HeadShow;
import com.leon.creatrole.utils.Constants;
import com.leon.creatrole.utils.ImgUtil;
import com.leon.creatrole.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * mData and mSidLst are read at the same position, so mSidLst must be at least as long as mData
 * when mPid is not "31".
 */
public class MaterialAdapt extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private Context context;
	private ImageLoader imageLoader;
	private List<String> mData;
	private List<String> mSidLst;
	private String mPid;
	private int columnWidth;
	private int columnHeigh;
	private DisplayImageOptions options;
	private String sex;
	/**
	 * Overlay view that received the last click; the next click resets it to the unfocus image
	 * before focusing the new one.
	 */
	private View focusView;
	/**
	 * -1 means no cell is selected; getView compares each position with this value, so the focus
	 * mark follows the data even when views are recycled.
	 */
	private int selectedPosition=-1;
	private List<int[]> colorLst;
	private Activity activity;
	public MaterialAdapt(Activity activity,List<String> mData,List<String> mSidLst,List<int[]> colorLst,ImageLoader imageLoader,
			String mPid,String sex,int columnWidth,int columnHeigh){
		this.activity=activity;
		// The application context serves inflation and the database helpers, while part views are
		// found through activity in onClick.
		this.context=activity.getApplicationContext();
		this.mData=mData;
		this.mSidLst=mSidLst;
		this.imageLoader=imageLoader;
		this.mPid=mPid;
		this.sex=sex;
		this.layoutInflater = LayoutInflater.from(context);
		this.colorLst=colorLst;
		this.columnWidth=columnWidth;
		this.columnHeigh=columnHeigh;
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中 
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象	
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0; rows are not told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHolder;
		if(convertView==null){
			viewHolder=new ViewHold();
			convertView=layoutInflater.inflate(R.layout.materiallist_lay, parent, false);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.materialItem);
			viewHolder.imageViewFocus=(ImageView) convertView.findViewById(R.id.materialItemFocus);
			viewHolder.materialItemLayout=(RelativeLayout) convertView.findViewById(R.id.materialItemLayout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHold) convertView.getTag();
		}
		// With mPid "31" no listener is attached here, so taps on those cells do nothing through
		// this adapter.
		if(!mPid.equals("31")){
			viewHolder.imageViewFocus.setOnClickListener(new ImgOnclick(mSidLst.get(position),position));
		}
		// Layout params are set on every bind, so a recycled cell always takes the current
		// columnWidth and columnHeigh.
		viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth,columnHeigh));
		viewHolder.imageViewFocus.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth,columnHeigh));
		imageLoader.displayImage("file://"+ImgUtil.getImageFile(mData.get(position),false), viewHolder.imageView,options);
		if(selectedPosition==position)//选中
		  imageLoader.displayImage("assets://material_focus.png", viewHolder.imageViewFocus,options);
		else
		  imageLoader.displayImage("assets://material_unfocus.png", viewHolder.imageViewFocus,options);
		convertView.setPadding(2, 2, 2, 2);
		return convertView;
	}
	
	private class ViewHold{
		ImageView  imageView;
		ImageView  imageViewFocus;
		RelativeLayout materialItemLayout;
	}
	/**
	 * Carries the sid and position of one cell. The three-argument constructor stores colors,
	 * which only the mPid "31" branch of onClick reads.
	 */
	class ImgOnclick implements View.OnClickListener{
		  private String msid;
		  private int position;
		  private int [] colors;
		  ImgOnclick(String msid,int position){
			  this.msid=msid;
			  this.position=position;
		  }
		  ImgOnclick(String msid,int[] colors,int position){
			  this.position=position;
			  this.colors=colors;
		  }
		  @Override
			public void onClick(View v) {
			  // Setting selectedPosition keeps later getView calls consistent with the overlay
			  // swap done directly on the two views below.
			  selectedPosition=position;
			  if(focusView!=null)
				imageLoader.displayImage("assets://material_unfocus.png", (ImageView)focusView,options);
			  imageLoader.displayImage("assets://material_focus.png", (ImageView)v,options);
			  focusView=v;
			  DBCharacter db=new DBCharacter(context);
			  SQLiteDatabase sdb=db.getReadableDatabase();
			  Cursor cs=null;
			  // Child materials are found by parentId equal to this cell's sid; the pid "201"
			  // branch walks these rows.
			  if(!mPid.equals("31"))
			  cs=sdb.query("Material", new String[]{
					"mSid",
					"mPid"
			}, "parentId=?", new String[]{msid}, null, null, null);
			  ImageView faceImg=(ImageView)activity.findViewById(R.id.img_face);
			  int faceWidth=faceImg.getWidth();
			  Point ScreenWh = Tools.screenWH;
			  // Background height is three quarters of screen width, and the face offsets are
			  // derived from it. Example: a 1080-pixel-wide screen and a 500x400 face give bgHeigh
			  // 810, face_moveX 540-300=240 and face_moveY 405-133=272.
			  int bgHeigh = ScreenWh.x * 3 / 4;
			  int face_moveX=ScreenWh.x/2-faceWidth*3/5;
			  int face_moveY=bgHeigh/2-faceImg.getHeight()/3;
			  DBBasePoint dbBasePoint=new DBBasePoint(context);
			  // For pid "201" each child row becomes its own layer, using the base point stored
			  // for this sex under pid "202" or "203".
			  if(mPid.equals("201")){
		         Cursor frontHairCursor = dbBasePoint.select(new String[] { "sex", "pid" },
		        	     new String[] { sex,"202" });
		         frontHairCursor.moveToFirst();
		         String frontHairPointX = frontHairCursor.getString(frontHairCursor.getColumnIndex("pointX"));
		         String frontHairPointY = frontHairCursor.getString(frontHairCursor.getColumnIndex("pointY"));
		         Cursor behindHairCursor = dbBasePoint.select(new String[] { "sex", "pid" },
		        	     new String[] { sex,"203" });
		         behindHairCursor.moveToFirst();
		         String behindHairPointX = behindHairCursor.getString(frontHairCursor.getColumnIndex("pointX"));
		         String behindHairPointY= behindHairCursor.getString(frontHairCursor.getColumnIndex("pointY"));
		         cs.moveToFirst();
		         while(!cs.isAfterLast()){
		        	 int sub_mpid=cs.getInt(cs.getColumnIndex("mPid"));
		        	 String sub_msid=cs.getString(cs.getColumnIndex("mSid"));
		        	 String reViewName=ImgUtil.pidToViewId.get(String.valueOf(sub_mpid));
		        	 ImageView reView=(ImageView) activity.findViewById(Integer.valueOf(reViewName));
		        	 Bitmap rebmp=BitmapFactory.decodeFile(ImgUtil.getImageFile(sub_msid));
		        	 rebmp=ImgUtil.ImageViewZoomBitmap(context, rebmp, HeadShow.scale);
		             Point point;
		        	 // A child whose mPid equals Constants.frontHair uses the "202" point, and
		        	 // every other child uses the "203" point.
		        	 if(Constants.frontHair==sub_mpid){
		        		 point=ImgUtil.setLocal(rebmp,Float.valueOf(frontHairPointX), Float.valueOf(frontHairPointY),faceImg.getWidth(),5,HeadShow.scale);
		        	 }else{
		        	     point=ImgUtil.setLocal(rebmp,Float.valueOf(behindHairPointX), Float.valueOf(behindHairPointY),faceImg.getWidth(),5,HeadShow.scale);
		        	 }
                     // A layer that would start above the preview is trimmed and its translation Y
                     // is clamped to 0 below. Example: point.y -300 with face_moveY 272 gives
                     // moveY -28, so ImgUtil.cutHair receives 28.
                     float moveY=point.y+face_moveY;
                     if(moveY<0){
                    	 float cutLenth=Math.abs(moveY);
                    	 rebmp=ImgUtil.cutHair(rebmp, (int)cutLenth);
                     }
		        	 // The bitmap now in the view is recycled, and the view is cleared to null
		        	 // before the new bitmap is set.
		        	 ImgUtil.recycleBmp(ImgUtil.getBmpFromImg(reView));
		        	 reView.setImageBitmap(null);
		        	 reView.setImageBitmap(rebmp);
		        	 reView.setTranslationX(point.x+face_moveX);
		        	 if(moveY>0)
		        		 reView.setTranslationY(moveY);
		        	 else
		        		 reView.setTranslationY(0);
		        	 if((HeadShow.selectParts).containsKey(String.valueOf(sub_mpid)))
	        		 	HeadShow.selectParts.remove(String.valueOf(sub_mpid));
		        	 // The entry for this child pid ends up holding the src path of the chosen
		        	 // child sid.
		        	 HeadShow.selectParts.put(String.valueOf(sub_mpid), Constants.IMAGE_CREATEPATH+"src/"+sub_msid+".png");
		        	 cs.moveToNext();
		         }
		         frontHairCursor.close();
		         behindHairCursor.close();
			  }else if(mPid.equals("31")){
				  // Recolors the shared face bitmap with this listener's colors; no part position
				  // changes.
				  ImgUtil.facebitmap=ImgUtil.replaceColor(ImgUtil.facebitmap, colors);
				  ImageView reView=(ImageView) activity.findViewById(R.id.img_face);
				  reView.setImageBitmap(ImgUtil.facebitmap);
		      }else{
			     // pidToViewId gives a view id as a string, which Integer.valueOf parses; a pid
			     // with no entry throws NumberFormatException.
			     String reViewName=ImgUtil.pidToViewId.get(mPid);
			     ImageView reView=(ImageView) activity.findViewById(Integer.valueOf(reViewName));
			     reView.setVisibility(View.VISIBLE);
			     // If hasImgUrl is false for this sid (one fixed sid excepted), the part stays
			     // hidden and nothing is recorded.
			     if(!db.hasImgUrl(msid)&&!msid.equals("53fd744a0638cf2100ef0aef")){
			    	reView.setVisibility(View.INVISIBLE);
			    	dbBasePoint.close();
			    	cs.close();
			    	sdb.close();
			    	db.close();
			    	return;
			     }
			     Bitmap rebmp=BitmapFactory.decodeFile(ImgUtil.getImageFile(msid));
			     // Pid "313" is scaled so its width matches the screen width, "300" uses
			     // HeadShow.small_scale and every other pid uses HeadShow.scale. Example: a
			     // 540-pixel "313" bitmap on a 1080-pixel screen gets the factor 2.0.
			     if(!mPid.equals("300")){
			    	 if(mPid.equals("313"))
			    		rebmp=ImgUtil.ImageViewZoomBitmap(context, rebmp,(float)Tools.screenWH.x/rebmp.getWidth()); 
			    	 else
			    	    rebmp=ImgUtil.ImageViewZoomBitmap(context, rebmp, HeadShow.scale);
			     }else
			    	 rebmp=ImgUtil.ImageViewZoomBitmap(context, rebmp, HeadShow.small_scale);
			    // The recolored face is kept in ImgUtil.facebitmap, which the "31" branch later
			    // recolors again.
			    if(mPid.equals("200")){
			    	rebmp=ImgUtil.replaceColor(rebmp, Constants.FACECOLOR);
			    	ImgUtil.facebitmap=rebmp;
			    }
		    	HeadShow.selectParts.remove(mPid);
		    	HeadShow.selectParts.put(mPid, Constants.IMAGE_CREATEPATH+"src/"+msid+".png");
		    	ImgUtil.recycleBmp(ImgUtil.getBmpFromImg(reView));
			    reView.setImageBitmap(null);
			    reView.setImageBitmap(rebmp);
			    // sex is parsed to int and back, so it must be a numeric string. The cursor is
			    // expected to hold at least one row, and its point values are cached in
			    // HeadShow.pointHash under mPid.
			    Cursor cursor = dbBasePoint.select(new String[] { "sex", "pid" },
	        	     new String[] { String.valueOf(Integer.parseInt(sex)), mPid });
	             cursor.moveToFirst();
	             String pointX=cursor.getString(cursor.getColumnIndex("pointX"));
	             String pointY=cursor.getString(cursor.getColumnIndex("pointY"));
	             String basePoint =cursor.getString(cursor.getColumnIndex("basePoint"));
	             HeadShow.pointHash.remove(mPid);
	             HeadShow.pointHash.put(mPid, new String[]{pointX,pointY,basePoint});
	             cursor.close();
	             // Pid "313" keeps its current translation. Pid "200" or a null bitmap sits at the
	             // face offset itself, and other parts add the setLocal point to that offset.
	             if(!mPid.equals("313")){
			     if(mPid.equals("200")||rebmp==null){
			    	 reView.setTranslationX(face_moveX);
			         reView.setTranslationY(face_moveY);
			     }else{
			     Point point;
				  if(!mPid.equals("300")){
					 point=ImgUtil.setLocal(rebmp,Float.valueOf(pointX), Float.valueOf(pointY),faceImg.getWidth(),5,HeadShow.scale); 
					 reView.setTranslationY(point.y+face_moveY);
				  }else{
					 point=ImgUtil.setLocal(rebmp,Float.valueOf(pointX), Float.valueOf(pointY),faceImg.getWidth(),5,HeadShow.small_scale);
					 // Pid "300" is placed at 150/1280 of screen height plus point.y rather than
					 // relative to the face. Example: a 1920-pixel screen gives 225 plus point.y.
					 reView.setTranslationY((Tools.getScreenHeight(activity)*150/1280)+point.y);
				  }
			          reView.setTranslationX(point.x+face_moveX);
			     }
		        }
	             reView.setVisibility(View.VISIBLE);
		  }
		  // These closes match the early return above, which closes the same objects itself.
		  dbBasePoint.close();
		  cs.close();
		  sdb.close();
		  db.close();
		}
	}
}
