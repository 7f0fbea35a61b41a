/*
 * Settings screen with two toggles that show or hide the wallpaper's date and description text,
 * storing each choice as "1" or "0" under the "system_data" preferences. Each tap flips the stored
 * value, calls setTextHided on the launcher activity kept in Tools, then sets the toggle from the
 * stored value rather than from the click. The back icon and a rightward fling both swap in a new
 * FragmentRoleMain, without adding to the back stack.
 */
package com.Calridex.wallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class FragmentPaperSet extends Fragment{
	
	/**
	 * Stored values for date_show; an empty, never written value counts the same as DATE_SHOW.
	 */
	public static final String DATE_SHOW = "1";
	public static final String DATE_DISMISS = "0";

	public static final String DESCRIPTION_SHOW = "1";
	public static final String DESCRIPTION_DISMISS = "0";
	
	private RelativeLayout layout;
	private ToggleButton btnDateTog,btnDescriptionTog;
	private ImageView btnBack;
	
	/**
	 * Shared by the root layout's touch listener; only mGesture's fling leads anywhere.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getActivity(),
			new mGesture());
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_paper_set, container, false);
		
		btnBack = (ImageView) view.findViewById(R.id.btnBack2);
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

		layout = (RelativeLayout) view.findViewById(R.id.layout_paper_set);
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		btnDateTog=(ToggleButton)view.findViewById(R.id.btnDateTog2);
		// Checked means hidden: an empty or "1" value starts the toggle unchecked, any other value
		// starts it checked.
		if (Tools.readStringPeference(getActivity(), "system_data", "date_show").equals("")||
				Tools.readStringPeference(getActivity(), "system_data", "date_show").equals(DATE_SHOW)) {
			btnDateTog.setChecked(false);
		}else{
			btnDateTog.setChecked(true);
		}
		btnDateTog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MobclickAgent.onEvent(getActivity(), "点击日期开关按钮");
				// The stored value, not isChecked, decides the outcome, so the toggle always ends
				// in step with the preference: "" or "1" becomes "0" and checked, otherwise "1"
				// and unchecked. Calling setChecked with the state the tap already set does not
				// fire this listener again.
				if (Tools.readStringPeference(getActivity(), "system_data", "date_show").equals("")||
						Tools.readStringPeference(getActivity(), "system_data", "date_show").equals(DATE_SHOW)) {
					Tools.saveStringToPeference(getActivity(), "system_data", "date_show",DATE_DISMISS);
					// Runs after the new value has been saved.
					Tools.launcherActivity.setTextHided();
					btnDateTog.setChecked(true);
				}else{
					Tools.saveStringToPeference(getActivity(), "system_data", "date_show",DATE_SHOW);
					Tools.launcherActivity.setTextHided();
					btnDateTog.setChecked(false);
				}
			}
		});
		
		btnDescriptionTog=(ToggleButton)view.findViewById(R.id.btnDescriptionTog2);
		// Same rule as the date toggle, using the description_show key.
		if (Tools.readStringPeference(getActivity(), "system_data", "description_show").equals("")||
				Tools.readStringPeference(getActivity(), "system_data", "description_show").equals(DESCRIPTION_SHOW)) {
			btnDescriptionTog.setChecked(false);
		}else{
			btnDescriptionTog.setChecked(true);
		}
		btnDescriptionTog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MobclickAgent.onEvent(getActivity(), "点击描述开关按钮");
				// Mirrors the date handler: the stored value picks both the new value and the
				// toggle state.
				if (Tools.readStringPeference(getActivity(), "system_data", "description_show").equals("")||
						Tools.readStringPeference(getActivity(), "system_data", "description_show").equals(DESCRIPTION_SHOW)) {
					Tools.saveStringToPeference(getActivity(), "system_data", "description_show",DESCRIPTION_DISMISS);
					Tools.launcherActivity.setTextHided();
					btnDescriptionTog.setChecked(true);
				}else{
					Tools.saveStringToPeference(getActivity(), "system_data", "description_show",DESCRIPTION_SHOW);
					Tools.launcherActivity.setTextHided();
					btnDescriptionTog.setChecked(false);
				}
			}
		});
		
		return view;
	}
	
	class mGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down keeps the touch listener receiving the rest of the gesture,
			// which onFling needs.
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A sixth of the screen width, e.g. a 720 px wide screen gives 120.
			final int FLING_MIN_DISTANCE = (int) (Tools.getScreenMetrics(getActivity()).x / 6.0f);

			// True only for a rightward swipe longer than the minimum: from x=100 to x=300 gives
			// -200 < -120. Leftward or short swipes return false.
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
