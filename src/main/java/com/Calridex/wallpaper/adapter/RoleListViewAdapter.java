/*
 * Lists the roles in the home side panel, one row per role with its head bitmap and name. The
 * leader's head gets a coloured 3 dp border and a short wobble animation. Other rows keep a
 * transparent border of the same width.
 */
package com.Calridex.wallpaper.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.view.CircleImageView;
import com.leon.creatrole.entity.RoleHeadEntity;

import java.util.ArrayList;

/**
 * 主页侧边栏角色Adapter
 * 
 */
public class RoleListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RoleHeadEntity> datas;
	/**
	 * Reassigned on every bind, so it holds the holder of the row bound last.
	 */
	private ViewHolder viewHolder = null;

	public RoleListViewAdapter(Context mContext,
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_role, null);
			viewHolder = new ViewHolder();
			viewHolder.imgRole = (CircleImageView) convertView
					.findViewById(R.id.img_item_role);
			viewHolder.textRole = (TextView) convertView
					.findViewById(R.id.tv_item_role);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.imgRole.setImageBitmap(datas.get(position).getRoleHead());

		// Every pass sets the same transparent colour and 3 dp width. This clears a leader border
		// left on a recycled view before the leader check.
		for (RoleHeadEntity entity : datas) {
			viewHolder.imgRole
					.setBorderColor(Color.TRANSPARENT);
			viewHolder.imgRole
					.setBorderWidth(Tools.dip2px(context, 3));
		}

		// 表示该item下的角色为当前壁纸展示角色
		if (datas.get(position).isLeader()) {
			// Overrides the transparent colour set above. The width is the same one already set.
			viewHolder.imgRole.setBorderColor(context.getResources().getColor(
					R.color.head_border_color));
			viewHolder.imgRole.setBorderWidth(Tools.dip2px(context, 3));
			// Over 550 ms the head dips to 95 %, grows to 105 % and settles back at 100 %, while
			// rotating back and forth between -3 and 3 degrees before returning to 0. It starts on
			// every bind of the leader row, so scrolling it back into view or a data change
			// replays it.
			AnimatorSet set = new AnimatorSet();
			set.setDuration(550).playTogether(
					ObjectAnimator.ofFloat(viewHolder.imgRole, "scaleX", 1.0f,
							0.95f, 0.95f, 1.05f, 1.05f, 1.05f, 1.05f, 1.05f,
							1.05f, 1.0f),
					ObjectAnimator.ofFloat(viewHolder.imgRole, "scaleY", 1.0f,
							0.95f, 0.95f, 1.05f, 1.05f, 1.05f, 1.05f, 1.05f,
							1.05f, 1.0f),
					ObjectAnimator.ofFloat(viewHolder.imgRole, "rotation", 0.0f,
							-3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 3.0f,
							-3.0f, 0.0f));
			set.start();
		}
		viewHolder.textRole.setText(datas.get(position).getRoleName());
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView imgRole;
		private TextView textRole;
		private LinearLayout llRole;
	}
}
