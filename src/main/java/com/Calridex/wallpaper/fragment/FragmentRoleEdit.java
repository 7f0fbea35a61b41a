/*
 * Grid of saved roles read from the face-detail table, each shown with its head image scaled to a
 * row height taken from the screen size. initRoleHead builds the list once in onCreateView; the
 * same list backs the adapter and the click handler, so a grid position maps straight to a role.
 * Tapping a role opens CreateHead for it; the back icon or a rightward fling replaces this screen
 * with a new FragmentRoleMain.
 */
package com.Calridex.wallpaper.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.adapter.GridViewRoleEditAdapter;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.activity.CreateHead;
import com.leon.creatrole.entity.RoleHeadEntity;
import com.leon.creatrole.utils.ImgUtil;
import com.leon.creatrole.utils.Tools;

import java.util.ArrayList;

public class FragmentRoleEdit extends Fragment{
	private LinearLayout layout;
	private GridView gv;
	private GridViewRoleEditAdapter adapter;
	private ArrayList<RoleHeadEntity> datas;
	private ImageView btnBack;
	
	private GestureDetector gestureDetector = new GestureDetector(getActivity(),
			new mGesture());
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_role_edit, container, false);
		
		btnBack = (ImageView) view.findViewById(R.id.btnBack3);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentRoleMain fragmentRoleMain = new FragmentRoleMain();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
				ft.replace(R.id.fragmentLayout, fragmentRoleMain);
				ft.commit();
			}
		});
		
		//返回监听
		layout = (LinearLayout) view.findViewById(R.id.layout_roleedit);
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		gv = (GridView) view.findViewById(R.id.gvRoleEdit);
		// Loaded on the UI thread each time the view is created, decoding and scaling every head
		// image.
		datas = initRoleHead();
		adapter = new GridViewRoleEditAdapter(getActivity(), datas);
		gv.setAdapter(adapter);
		// A tap edits that role: CreateHead, HeadShow, HeadMaterial and HeadComplete read these extras.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				RoleHeadEntity role = datas.get(position);
				// isLeader goes out as "1" or "0", the same form as the islead column.
				startActivity(new Intent(getActivity(), CreateHead.class).putExtra("id", role.getRoleID())
						.putExtra("name", role.getRoleName()).putExtra("isLeader", role.isLeader() ? "1" : "0"));
			}
		});
		return view;
	}
	
	/**
	 * Returns one RoleHeadEntity per cursor row, in cursor order; an empty table exits the loop at
	 * once, since isAfterLast is true for an empty cursor, and yields an empty list.
	 */
	private ArrayList<RoleHeadEntity> initRoleHead() {
		ArrayList<RoleHeadEntity> datas = new ArrayList<RoleHeadEntity>();
		DBFaceDetail dbFaceDetail = new DBFaceDetail(getActivity());
		Cursor faceDetailCursor = dbFaceDetail.select(null, null);
		faceDetailCursor.moveToFirst();
		// Integer math left to right from the screen height that CustomApplication.setScreenPoint
		// stores in Tools.screenWH: a 1920 px height gives 1920*60/960 = 120, *3 = 360, /2 = 180.
		// screenWH must be set before this runs.
		int linHeigh = Tools.screenWH.y * 60 / 960 * 3 / 2;
		while (!faceDetailCursor.isAfterLast()) {
			RoleHeadEntity entity = new RoleHeadEntity();
			// imgname holds a file path, passed straight to BitmapFactory.decodeFile.
			String ImgUrl = faceDetailCursor.getString(faceDetailCursor.getColumnIndex("imgname"));
			// 绘图
			Bitmap imgBmp = BitmapFactory.decodeFile(ImgUrl);

			// Factor that brings the image height to linHeigh, e.g. 120 / 240 = 0.5. An imgname that
			// is gone or does not decode leaves the head empty.
			if (imgBmp != null) {
				float scale = (float) linHeigh / imgBmp.getHeight();
				imgBmp = ImgUtil.ImageViewZoomBitmap(getActivity(), imgBmp, scale);
			}
			entity.setRoleHead(imgBmp);
			entity.setRoleID(faceDetailCursor.getString(faceDetailCursor.getColumnIndex("roleId")));
			entity.setRoleName(faceDetailCursor.getString(faceDetailCursor.getColumnIndex("name")));
			// Only the exact string "1" marks a leader.
			entity.setLeader(faceDetailCursor.getString(faceDetailCursor.getColumnIndex("islead"))
					.equals("1"));
			datas.add(entity);
			faceDetailCursor.moveToNext();
		}
		// Cursor and helper are closed only after every row is copied; the entities keep no
		// reference to the cursor.
		faceDetailCursor.close();
		dbFaceDetail.close();
		return datas;
	}
	class mGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// true on down so the rest of the gesture reaches onFling.
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			final int FLING_MIN_DISTANCE = (int) (Tools.getScreenMetrics(getActivity()).x / 6.0f);

			// Same rightward-swipe rule as the other role screens: the move must exceed a sixth of
			// the screen width.
			if (e1.getRawX() - e2.getRawX() < -FLING_MIN_DISTANCE) {
				FragmentRoleMain fragmentRoleMain = new FragmentRoleMain();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
				ft.replace(R.id.fragmentLayout, fragmentRoleMain);
				ft.commit();
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			return false;
		}
	}
}
