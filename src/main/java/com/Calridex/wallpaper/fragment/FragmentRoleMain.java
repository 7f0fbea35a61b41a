/*
 * Hub screen with three buttons that swap the role edit, role gender and paper settings screens
 * into the same container. Each forward swap is added to the back stack, so the system back key
 * pops back here.
 */
package com.Calridex.wallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.Calridex.wallpaper.R;

public class FragmentRoleMain extends Fragment{

	private RelativeLayout btnRoleCreate, btnRoleEdit, btnPaperSet;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates; listeners are attached later in onActivityCreated.
		View view = inflater.inflate(R.layout.fragment_role_main, container, false);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 // Looked up through the activity, whose hierarchy now holds the view from onCreateView;
		 // the first view with each id in the activity is the one used.
		 btnRoleCreate = (RelativeLayout) getActivity().findViewById(R.id.btnRoleCreate);
		  btnRoleEdit = (RelativeLayout) getActivity().findViewById(R.id.btnRoleEdit);
		  btnPaperSet = (RelativeLayout) getActivity().findViewById(R.id.btnPaperSet);
		  btnRoleCreate.setOnClickListener(new mClickListener());
		  btnRoleEdit.setOnClickListener(new mClickListener());
		  // Each button gets its own stateless listener; the switch on id chooses the target.
		  btnPaperSet.setOnClickListener(new mClickListener());
		  
		  super.onActivityCreated(savedInstanceState);
	}
	
	class mClickListener implements View.OnClickListener{
		   @Override
		   public void onClick(View v) {
		    switch(v.getId()){
		     case R.id.btnRoleEdit :
		      FragmentRoleEdit fragmentRoleEdit = new FragmentRoleEdit();
		      FragmentManager f = getFragmentManager();
		      FragmentTransaction t = f.beginTransaction();
		      // Forward screens use push_right_in/push_left_out; the back handlers on the target
		      // screens use push_left_in/push_right_out.
		      t.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
		      t.replace(R.id.fragmentLayout, fragmentRoleEdit);
		      // Unnamed entry; popping it returns to this screen.
		      t.addToBackStack(null);
		      t.commit();
		      break;
		     case R.id.btnRoleCreate :
		      FragmentRoleGender fragmentRoleGender = new FragmentRoleGender();
		      FragmentManager fm = getFragmentManager();
		      FragmentTransaction ft = fm.beginTransaction();
		      ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
		      ft.replace(R.id.fragmentLayout, fragmentRoleGender);
		      ft.addToBackStack(null);
		      ft.commit();
		      break;
		     case R.id.btnPaperSet :
		      FragmentPaperSet fragmentPaperSet = new FragmentPaperSet();
		      FragmentManager fmm = getFragmentManager();
		      FragmentTransaction ftt = fmm.beginTransaction();
		      ftt.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
		      ftt.replace(R.id.fragmentLayout, fragmentPaperSet);
		      ftt.addToBackStack(null);
		      ftt.commit();
		      break;
		     // Any other id is ignored.
		     default:
		      break;
		    }
		   }
		  }
}
