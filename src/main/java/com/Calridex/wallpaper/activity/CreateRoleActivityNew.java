/*
 * Hosts the role screens in one fragment container under a window with no title bar, plus an up
 * arrow that closes the activity. finish is overridden, so the arrow and a default back press both
 * play the bottom push animation.
 */
package com.Calridex.wallpaper.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.fragment.FragmentRoleMain;

/**
 * The role menu: FragmentRoleMain starts in fragmentLayout, and the other role screens replace it.
 */
public class CreateRoleActivityNew extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_role_new);
		// On recreation the fragment manager restores the fragment already in the container, so
		// adding another here would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentLayout, new FragmentRoleMain()).commit();
		}
		findViewById(R.id.btnUpArrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}
}
