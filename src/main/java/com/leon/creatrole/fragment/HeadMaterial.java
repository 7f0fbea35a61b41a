/*
 * Shows, as a three-column grid, the material thumbnails stored for one part id (mPid), limited to
 * the character's gender. The host must be CreateHead: onAttach takes its image loader, and the
 * framework runs onAttach before onCreate, so the loader exists when onCreate queries the Material
 * table, sizes the cells from the first image and builds the MaterialAdapt. The GridView is made
 * once in onCreate and returned by every onCreateView call.
 */
package com.leon.creatrole.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.leon.creatrole.DataBase.DBCharacter;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.activity.CreateHead;
import com.leon.creatrole.adapter.MaterialAdapt;
import com.leon.creatrole.utils.ImgUtil;
import com.leon.creatrole.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部素材fragment
 * 
 */
public class HeadMaterial extends Fragment {

	private ImageLoader imageLoader;
	/** 通过Grid显示图片 **/
	private GridView gv;
	private MaterialAdapt materialAdapt;
	// 头部、饰品部位pid编号
	private String mPid;

	private ArrayList<ImageView> imgArrays;
	/** mSidLst 每个头发pid对应的所有mSid **/
	private List<String> mSidLst;
	/**
	 * Created empty in onCreate and passed to the adapter; nothing in this class adds entries.
	 */
	private List<int[]> colorLst;
	/** 头发pid对应的所有图片路径 **/
	private List<String> mData;

	private DBCharacter dbCharacter;

	/**
	 * Framework-required empty constructor; the framework recreates the fragment through it, and
	 * onCreate then reads mPid from the arguments that the other constructor sets.
	 */
	public HeadMaterial() {

	}

	public HeadMaterial(String mPid) {
		this.mPid = mPid;
		Bundle args = new Bundle();
		args.putString("mPid", mPid);
		setArguments(args);
	}

	/** 根据不同的傻姑选择不同的mGender查询头发素材 **/
	private String getSex(Context context) {
		// The "sex" extra wins; the face-detail table is read only when that extra is absent.
		String sex = getActivity().getIntent().getStringExtra("sex");
		if (sex == null) {
			String id = getActivity().getIntent().getStringExtra("id");
			DBFaceDetail dbFaceDetail = new DBFaceDetail(context);
			Cursor faceDetail = dbFaceDetail.select(String.valueOf(id));
			faceDetail.moveToFirst();
			sex = faceDetail.getString(faceDetail.getColumnIndex("gender"));
			faceDetail.close();
			dbFaceDetail.close();
		}
		return sex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the "mPid" argument, so the fragment must come from HeadMaterial(String) or carry
		// equal arguments; otherwise getArguments() is null here.
		mPid = getArguments().getString("mPid");
		gv = new GridView(getActivity().getApplicationContext());

		mData = new ArrayList<String>();
		mSidLst = new ArrayList<String>();
		colorLst = new ArrayList<int[]>();

		String sex = getSex(getActivity().getApplicationContext());

		// 查询图片素材 mPid头发:201饰品:210
		dbCharacter = new DBCharacter(getActivity().getApplicationContext());
		SQLiteDatabase sdb = dbCharacter.getReadableDatabase();
		// Stays null for the skin-colour id "31", which leaves both lists empty and the grid
		// without items.
		Cursor cs = null;
		// 肤色(31)不查询素材表
		if (!mPid.equals("31"))
			cs = sdb.query("Material", new String[] { "mSid", "mThumbnail" }, "mPid=? and (mGender =? or mGender =2)", new String[] {
					mPid, sex }, null, null, "orderId DESC");

		// 头发pid对应的所有图片路径移动到数组
		if (cs != null)
			cs.moveToFirst();
		// Rows arrive highest orderId first and match the pid with mGender equal to the
		// character's gender or to 2; each mSid goes into both lists at the same index.
		while (cs != null && !cs.isAfterLast()) {

			if (!mPid.equals("31")) {
				String msid = cs.getString(cs.getColumnIndex("mSid"));
				String mThumbnail = cs.getString(cs.getColumnIndex("mThumbnail"));

				mSidLst.add(msid);
				mData.add(msid);
			}
			cs.moveToNext();

		}
		if (cs != null)
			cs.close();
		// Closed before sizing, since the adapter only needs the filled lists.
		sdb.close();
		dbCharacter.close();

		// The first image alone sets the cell size for every item. For example, on a screen 728 px
		// wide, (728 - 8) / 3 = 240 px per column, and a 120 px wide image gives a scale of 2.0.
		// With no row, or with no first image (its download failed), scale is the column width
		// and the cells are that square.
		Bitmap bitmap = mData.isEmpty() ? null : BitmapFactory.decodeFile(ImgUtil.getImageFile(mData.get(0), false));
		float scale = (Tools.getScreenWidth(getActivity()) - 8) * 1.0f / 3.0f / (bitmap == null ? 1 : bitmap.getWidth());
		bitmap = ImgUtil.ImageViewZoomBitmap(getActivity().getApplicationContext(), bitmap, scale);

		final int bitmapWidh = bitmap == null ? (int) scale : bitmap.getWidth();
		final int bitmapHeigh = bitmap == null ? (int) scale : bitmap.getHeight();

		// The adapter gets only the cell size; the sample bitmap is recycled right after.
		materialAdapt = new MaterialAdapt(getActivity(), mData, mSidLst, colorLst, imageLoader, mPid, sex, bitmapWidh, bitmapHeigh);

		ImgUtil.recycleBmp(bitmap);
		gv.setNumColumns(3);
		gv.setAdapter(materialAdapt);
	}

	/**
	 * A View can have only one parent, so the reused grid is detached from the container of an
	 * earlier view creation; adding it there again would throw.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 如果gv已经被添加到一个容器里的话，那就从原来的容器中remove掉
		if (gv.getParent() != null) {
			((ViewGroup) gv.getParent()).removeView(gv);
		}

		return gv;
	}

	/**
	 * The cast throws ClassCastException unless the host is CreateHead; the loader is fetched only
	 * while the field is null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (imageLoader == null)
			imageLoader = ((CreateHead) activity).getImageLoader();
		System.out.println(imageLoader);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field lets a later onAttach fetch the loader again.
		imageLoader = null;
	}

}
