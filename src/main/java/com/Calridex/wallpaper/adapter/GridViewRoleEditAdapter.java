/*
 * Shows the roles in an editable grid: each cell gets the role's head bitmap and name, one of two
 * background and delete-icon styles chosen by position, and, for the leader, a border and a
 * disabled delete button. Tapping delete plays a 500 ms squeeze-and-fade on the cell. When it
 * ends, the role is deleted from the face database by its ID and removed from the list passed to
 * the constructor, and the grid is rebound. The list is shared with the caller, so removals show
 * there too.
 */
package com.Calridex.wallpaper.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.view.CircleImageView;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.entity.RoleHeadEntity;

import java.util.ArrayList;

public class GridViewRoleEditAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RoleHeadEntity> datas;
	/**
	 * One holder field is shared by every row. getView reassigns it, so it points at whichever
	 * row was bound last.
	 */
	private ViewHolder viewHolder = null;

	public GridViewRoleEditAdapter(Context mContext,
			ArrayList<RoleHeadEntity> mHeadEntities) {
		context = mContext;
		datas = mHeadEntities;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_role_edit, null);
			viewHolder = new ViewHolder();
			viewHolder.llRoleEdit = (LinearLayout) convertView
					.findViewById(R.id.roleEditLayout);
			viewHolder.imgRole = (CircleImageView) convertView
					.findViewById(R.id.img_role_edit_item);
			viewHolder.textRole = (TextView) convertView
					.findViewById(R.id.name_role_edit_item);
			viewHolder.btnDel = (ImageView) convertView
					.findViewById(R.id.btn_del_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.imgRole.setImageBitmap(datas.get(position).getRoleHead());
		viewHolder.textRole.setText(datas.get(position).getRoleName());

		final View itemView = convertView;
		// Positions repeat in blocks of eight: 0, 2, 5 and 7 take the first colour and icon, and
		// 1, 3, 4 and 6 the second. Position 9 gives 9 % 8 = 1, the second style. position is
		// never negative, so default is not reached.
		switch (position % 8) {
		case 0:
		case 2:
		case 5:
		case 7:
			viewHolder.llRoleEdit.setBackgroundColor(context.getResources()
					.getColor(R.color.gv_item_bg_color));
			viewHolder.btnDel.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.btn_delete_role_selector));
			break;
		case 1:
		case 3:
		case 4:
		case 6:
			viewHolder.llRoleEdit.setBackgroundColor(context.getResources()
					.getColor(R.color.gv_item_bg_color2));
			viewHolder.btnDel.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.btn_delete2_role_selector));
			break;

		default:
			break;
		}
		
		// Runs after the switch so the leader's locked icon replaces the style icon. For other
		// roles the switch has already put back the normal icon.
		if(datas.get(position).isLeader()){
			viewHolder.imgRole.setBorderColor(context.getResources()
					.getColor(R.color.head_border_color));
			viewHolder.imgRole.setBorderWidth(Tools.dip2px(context, 3));
			viewHolder.btnDel.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.delete3));
			viewHolder.btnDel.setEnabled(false);
		} else {
			// A recycled row that showed the leader loses its border and gets its delete back.
			viewHolder.imgRole.setBorderWidth(0);
			viewHolder.btnDel.setEnabled(true);
		}

		// A new listener on each bind captures this bind's position and row, so a recycled button
		// deletes the role it now shows.
		viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteRole(itemView, position);
			}
		});

		return convertView;
	}

	private void deleteRole(View v, final int position) {
		// The tapped row's own holder and role, because the shared field may belong to another
		// row, and the role another position, by the time the animation ends.
		final ViewHolder viewHolder = (ViewHolder) v.getTag();
		final RoleHeadEntity role = datas.get(position);

		// 前7个属性动画是用来做缩放动画，最后两个是用来做透明动画
		Animator animator = ObjectAnimator
				.ofFloat(viewHolder.llRoleEdit, "ScaleX", 1f, 0.5f,0.1f,0f, 0.1f,0.5f, 1f);


		Animator animator2 = ObjectAnimator.ofFloat(viewHolder.llRoleEdit,
				"Alpha", 1.0f, 0.0f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator, animator2);
		set.setDuration(500);
		set.start();

		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The role taken at the tap, wherever an earlier removal has moved it in datas.
				DBFaceDetail dbFaceDetail = new DBFaceDetail(context);
				dbFaceDetail.delete(String.valueOf(role
						.getRoleID()));
				dbFaceDetail.close();

				datas.remove(role);
				notifyDataSetChanged();
				// Scale already ends at 1 from its last keyframe, but alpha ends at 0. Resetting
				// it keeps the view visible when it is reused for another role.
				viewHolder.llRoleEdit.setAlpha(1f);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

	}

	private class ViewHolder {
		private CircleImageView imgRole;
		private TextView textRole;
		private ImageView btnDel;
		private LinearLayout llRoleEdit;
	}
}
