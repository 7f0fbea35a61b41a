/*
 * Lays out every adapter view in one row and scrolls the whole group with scrollTo, so children
 * keep fixed positions and only the scroll offset moves. Adapter changes set mDataChanged and
 * request a layout; onLayout then rebinds every item, places the children left to right and
 * records the farthest scroll in mMaxX. Touches go to the children first, then to a
 * GestureDetector whose handlers scroll through clamp or find the touched child with childAt.
 * Flings run on mScroller and move one frame at a time in computeScroll.
 */
package com.Calridex.wallpaper.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontal list: the adapter's views side by side from the left, scrolled by drag and
 * fling. A tap on an item calls the OnItemClickListener, a long press the
 * OnItemLongClickListener. All items are kept as children (the lists here are short); they
 * are bound again only when the adapter or its data change.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and by the observer; onLayout clears it after rebinding, so ordinary
	 * layouts only remeasure.
	 */
	private boolean mDataChanged;
	/**
	 * Largest allowed scrollX: the content width plus padding, minus the view width, never below
	 * 0.
	 */
	private int mMaxX;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidation is handled like a change, so both lead to a full rebind.
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering stops the old adapter's later changes from marking this view dirty.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// the old rows go at once: their bitmaps may already be recycled
		removeAllViewsInLayout();
		// The new list starts at its left edge, with any running fling stopped.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// No selection is tracked, so this always returns null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// rebind every item, handing the old children back as convert views
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Old child i is offered as the convert view for item i. With 5 old children and 7
				// items, items 5 and 6 get null and are built new; with 7 old children and 5
				// items, the last two are dropped.
				View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// A view inflated without a parent has no params, so it gets its own width and
					// the full height.
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// The true flag adds the child without asking for another layout pass while this
				// one is running.
				addViewInLayout(child, -1, params, true);
			}
			mDataChanged = false;
		}
		// Children are measured at exactly the view's height less padding and at an unspecified
		// width, so wrap_content children take their natural width.
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			child.measure(getChildMeasureSpec(widthSpec, 0, params.width),
					getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height));
			// Children are placed in content coordinates from paddingLeft; scrolling moves them,
			// not another layout.
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Three 150-px children with no padding in a 400-px view end at x 450, giving mMaxX 50;
		// content narrower than the view gives 0, so nothing scrolls.
		mMaxX = Math.max(0, x + getPaddingRight() - getWidth());
		// Pulls the view back when a shorter list would leave it scrolled past the new end.
		if (getScrollX() > mMaxX) {
			scrollTo(mMaxX, 0);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while a fling runs; each step asks for another frame until
		// the fling stops.
		if (mScroller.computeScrollOffset()) {
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child handled it, so a drag that starts on a
		// clickable child still scrolls.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private int clamp(int x) {
		// With mMaxX 50, -10 becomes 0 and 80 becomes 50.
		return Math.max(0, Math.min(x, mMaxX));
	}

	/** Index of the child under the touch, or -1. */
	private int childAt(MotionEvent e) {
		Rect rect = new Rect();
		// Touch points are in view coordinates and hit rects in content coordinates, so the scroll
		// offset is added: a tap at x 20 with scrollX 50 tests content x 70.
		int x = (int) e.getX() + getScrollX();
		int y = (int) e.getY() + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(rect);
			if (rect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops a running fling; returning true lets the detector go on to report
			// scrolls and flings.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is the previous point minus the current one, so a finger moving left gives
			// a positive value and raises scrollX.
			scrollTo(clamp(getScrollX() + (int) distanceX), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a leftward fling has negative velocity but must raise
			// scrollX; the fling stays within 0..mMaxX.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int position = childAt(e);
			if (position >= 0) {
				// The child index is used as the adapter position, which holds because every item
				// is a child, in adapter order.
				performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int position = childAt(e);
			// A long press does nothing unless a long-click listener is set.
			if (position >= 0 && getOnItemLongClickListener() != null) {
				getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(position), position,
						mAdapter.getItemId(position));
			}
		}
	};
}
