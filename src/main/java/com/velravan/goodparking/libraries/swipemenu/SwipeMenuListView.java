/*
 * Wraps the caller's adapter in MenuAdapter so every row is a MenuRow: the content view with the
 * buttons laid out past its right edge, hidden by the row's scroll. dispatchTouchEvent records
 * where a gesture starts and closes the open row. isSwipe decides from the first moves whether the
 * gesture is sideways. onInterceptTouchEvent then takes the events from the row's children, and
 * onTouchEvent scrolls the row and snaps it open or shut on release. mTouchRow and mOpenRow are
 * the state these steps and the row buttons share.
 */
package com.velravan.goodparking.libraries.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows slide left to show the buttons of a menu (made per row by the SwipeMenuCreator).
 * A row slid more than half its menu's width stays open, any other touch closes it; a tap on a
 * button closes the row and tells the OnMenuItemClickListener. setIsSwipeMenu(false) stops sliding.
 */
public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mMenuListener;
	private boolean mIsSwipeMenu = true;
	private final int mTouchSlop;

	private float mDownX;
	private float mDownY;
	/**
	 * The touched row's scroll at touch-down, so dragging a row that is already open goes on from
	 * where it was.
	 */
	private int mDownScroll;
	private boolean mSwiping;
	/** The row under the finger, and the row that is open. */
	private MenuRow mTouchRow;
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Null stays null. Because of the wrapping, getAdapter returns the MenuAdapter, and the
		// caller's adapter is reached through getWrappedAdapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuListener = listener;
	}

	public void setIsSwipeMenu(boolean swipe) {
		mIsSwipeMenu = swipe;
		// Turning sliding off also shuts the open row; turning it back on reopens nothing.
		if (!swipe && mOpenRow != null) {
			mOpenRow.slideTo(0);
			mOpenRow = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// Off any row, pointToPosition gives -1 and getChildAt gets an out-of-range index and
			// returns null. A header or footer view is not a MenuRow either. In both cases
			// mTouchRow is null and the gesture can't slide.
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
			// The open row stays open only when the touch lands on its uncovered menu, i.e. x at
			// least width minus scrollX. Example: a row 1080 wide scrolled 300 shows its buttons
			// in x 780..1080, so a touch there keeps it open for the button tap, and any other
			// touch shuts it.
			if (mOpenRow != null && (mOpenRow != mTouchRow || mDownX < mOpenRow.getWidth() - mOpenRow.getScrollX())) {
				mOpenRow.slideTo(0);
				mOpenRow = null;
			}
			mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
		}
		// The event always goes on to ListView, so scrolling and item clicks still work until a
		// slide is detected.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a slide is detected, the list takes the rest of the gesture from the row's
		// children.
		return isSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping && isSwipe(ev)) {
			// On the first sideways move, ListView's own handling gets a cancel copy so it drops
			// the press, click or scroll it had started. The copy is then recycled.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			// The new scroll is the scroll at touch-down plus the distance moved left. Example:
			// down at x 500 on a shut row, moving to 380 gives 120, which slideTo clamps to
			// 0..menuWidth.
			mTouchRow.slideTo(mDownScroll + (int) (mDownX - ev.getX()));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// On release the row opens fully only past half its menu. With a 300 px menu, a scroll
			// of 151 opens it to 300 and 150 shuts it to 0.
			boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2;
			mTouchRow.slideTo(open ? mTouchRow.menuWidth() : 0);
			mOpenRow = open ? mTouchRow : null;
			mSwiping = false;
		}
		return true;
	}

	/** Whether this move starts a sideways slide of the touched row. */
	private boolean isSwipe(MotionEvent ev) {
		if (mSwiping) {
			return true;
		}
		// Only moves count, and only with a row under the finger and sliding turned on.
		if (!mIsSwipeMenu || mTouchRow == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		// The sideways distance must pass the touch slop and exceed the vertical distance;
		// otherwise the list scrolls as usual. Once true, mSwiping stays true until the release in
		// onTouchEvent.
		mSwiping = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		return mSwiping;
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** Puts each row of the given adapter in a MenuRow. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			// For a reused row, its content view is handed to the caller's adapter as convertView.
			// If the adapter returns a different view, child 0 is swapped. The buttons stay those
			// made when the row was first built.
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				View content = mAdapter.getView(position, row.getChildAt(0), parent);
				if (content != row.getChildAt(0)) {
					row.removeViewAt(0);
					row.addView(content, 0);
				}
			} else {
				// A new row gets a new menu from the creator. Without a creator the menu is empty,
				// menuWidth is 0 and the row can't open.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(mAdapter.getView(position, null, parent), menu);
			}
			// The position is reset on every bind, so a button tap reports the item the row shows
			// now.
			row.position = position;
			// Rows are shut when bound unless they are the open row, so a slide left on a recycled
			// row doesn't show on its new item.
			if (row != mOpenRow) {
				row.slideTo(0);
			}
			return row;
		}

		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		/**
		 * Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches the
		 * list.
		 */
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		public int getCount() {
			return mAdapter.getCount();
		}

		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		/**
		 * View types pass through unchanged, so ListView hands back a MenuRow whose content came
		 * from the same type.
		 */
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}

	/** A row: the adapter's view as wide as the list, its menu's buttons laid out past its right edge. */
	private class MenuRow extends ViewGroup {
		int position;

		MenuRow(View content, final SwipeMenu menu) {
			super(content.getContext());
			addView(content);
			float density = getResources().getDisplayMetrics().density;
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.title);
				button.setTextColor(item.titleColor);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				button.setBackgroundDrawable(item.background);
				if (item.icon != 0) {
					button.setCompoundDrawablePadding((int) (4 * density));
					if (item.orientation == LinearLayout.HORIZONTAL) {
						button.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
					} else {
						button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
					}
				}
				button.setLayoutParams(new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The row shuts and mOpenRow is cleared before the listener runs, so the
						// listener may change the data freely.
						slideTo(0);
						mOpenRow = null;
						if (mMenuListener != null) {
							mMenuListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				addView(button);
			}
		}

		int menuWidth() {
			int width = 0;
			// Children after index 0 are the buttons. This adds up their requested widths from the
			// layout params, not their measured widths.
			for (int i = 1; i < getChildCount(); i++) {
				width += getChildAt(i).getLayoutParams().width;
			}
			return width;
		}

		void slideTo(int x) {
			// The scroll is clamped to 0..menuWidth. With a 300 px menu, slideTo(-50) gives 0 and
			// slideTo(420) gives 300.
			scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			View content = getChildAt(0);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// The content gets an exact height when its layout params give a positive one.
			// Otherwise it is measured unbounded and takes its natural height, and the buttons are
			// then made exactly that tall.
			int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = content.getMeasuredHeight();
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getChildAt(i).getLayoutParams().width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			// The row reports only the list's width, so the buttons lie outside its bounds until
			// it is scrolled.
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Children are laid left to right from x 0: the content fills the width and the
			// buttons follow it, so scrolling by menuWidth brings exactly the buttons into view.
			int x = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
				x += child.getMeasuredWidth();
			}
		}
	}
}
