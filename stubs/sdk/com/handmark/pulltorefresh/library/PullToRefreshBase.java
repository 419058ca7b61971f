// Stand-in for the PullToRefresh library (no usable build of it can be had here): a plain container of its refreshable view that refreshes when pulled past its start or end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical drag that starts with the refreshable view at its top (or bottom) and goes on past a
 * threshold refreshes from the start (or end), as far as the mode allows: the header (or footer)
 * shows until onRefreshComplete. XML children are added to the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far, in dp, a pull must go to refresh. */
	private static final float PULL_DISTANCE = 48;

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final LoadingLayoutProxy loadingLayoutProxy;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private float downY;
	/** 1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = createLabel(context);
		footer = createLabel(context);
		loadingLayoutProxy = new LoadingLayoutProxy(header, footer);
		T view = createRefreshableView(context, attrs);
		// The view is built from the container's own attributes and so would copy its XML id; the
		// id is cleared here, whereas the library gives its list view android.R.id.list.
		view.setId(View.NO_ID);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = view;
	}

	/** Makes the view this container refreshes, from the container's XML attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Heard on every refresh; replaces an OnRefreshListener2. */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	/** Heard on every refresh, by direction; replaces an OnRefreshListener. */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	/** Whether the header shows: during a refresh from the start. */
	public boolean isHeaderShown() {
		return header.getVisibility() == VISIBLE;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			// A child lands in this container itself when the refreshable view is not a ViewGroup;
			// the library throws UnsupportedOperationException instead.
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startPull(event.getY() - downY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			startPull(event.getY() - downY);
			return true;
		case MotionEvent.ACTION_UP:
			float pulled = (event.getY() - downY) * pulling;
			// The finger's full travel must reach 48 dp at release here; the library moves the
			// view by half the travel and refreshes once the header's height is passed.
			if (pulling != 0 && pulled >= PULL_DISTANCE * getResources().getDisplayMetrics().density) {
				refresh(pulling > 0);
			}
			pulling = 0;
			return true;
		default:
			pulling = 0;
			return true;
		}
	}

	private boolean startPull(float dy) {
		if (pulling == 0 && !refreshing) {
			boolean fromStart = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
			boolean fromEnd = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
			if (dy > touchSlop && fromStart && !refreshableView.canScrollVertically(-1)) {
				pulling = 1;
			} else if (dy < -touchSlop && fromEnd && !refreshableView.canScrollVertically(1)) {
				pulling = -1;
			}
		}
		return pulling != 0;
	}

	private void refresh(boolean fromStart) {
		refreshing = true;
		// The header or footer shows only from here on; the library slides it in with the finger.
		loadingLayoutProxy.show(fromStart ? header : footer);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		label.setPadding(padding, padding, padding, padding);
		label.setVisibility(GONE);
		return label;
	}
}
