/*
 * Gender picker that starts role creation: the boy and girl buttons open CreateHead with a "sex"
 * extra, while the back icon and a rightward fling return to a new FragmentRoleMain. One click
 * listener class serves all three buttons by switching on the view id.
 */
package com.Calridex.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.Tools;
import com.leon.creatrole.activity.CreateHead;
import com.umeng.analytics.MobclickAgent;

public class FragmentRoleGender extends Fragment{
	private RelativeLayout layout,btnRoleBoy,btnRoleGirl;
	private ImageView btnBack;
	/**
	 * Fed by the root layout's touch listener; only mGesture's fling leads anywhere.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getActivity(),
			new mGesture());
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_role_gender, container, false);
		
		//返回监听
		layout = (RelativeLayout) view.findViewById(R.id.layout_role_gender);
		//点击监听
		btnRoleBoy=(RelativeLayout)view.findViewById(R.id.btnRoleBoy);
		btnRoleGirl=(RelativeLayout)view.findViewById(R.id.btnRoleGirl);
		btnBack=(ImageView)view.findViewById(R.id.btnBack);
		// A separate listener instance per button; it holds no state, so they all behave the same.
		btnRoleBoy.setOnClickListener(new mClickListener());
		btnRoleGirl.setOnClickListener(new mClickListener());
		btnBack.setOnClickListener(new mClickListener());
		//手势监听
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		return view;
	}
	
	class mClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Ids not listed fall to default and do nothing.
			switch (v.getId()) {
			case R.id.btnRoleBoy:
				MobclickAgent.onEvent(getActivity(), "点击男选项");
				Intent intent=new Intent();
				intent.setClass(getActivity(), CreateHead.class);
				// "1" marks a male role for CreateHead.
				intent.putExtra("sex", "1");
				startActivity(intent);
				break;
			case R.id.btnRoleGirl:
				MobclickAgent.onEvent(getActivity(), "点击女选项");
				Intent i=new Intent();
				i.setClass(getActivity(), CreateHead.class);
				// "0" marks a female role; the extra is a string, not an int.
				i.putExtra("sex", "0");
				startActivity(i);
				break;
			case R.id.btnBack:
				FragmentRoleMain fragmentRoleMain = new FragmentRoleMain();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
				ft.replace(R.id.fragmentLayout, fragmentRoleMain);
				// Not added to the back stack, so this screen is replaced rather than popped.
				ft.commit();
				break;
			default:
				break;
			}
		}
	}
	
	class mGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the down event so the fling can be detected.
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// One sixth of the screen width in pixels, e.g. 1080 gives 180.
			final int FLING_MIN_DISTANCE = (int) (Tools.getScreenMetrics(getActivity()).x / 6.0f);

			// Start minus end below the negative minimum means the finger moved right by more than
			// it; e.g. 50 to 300 gives -250 < -180.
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
