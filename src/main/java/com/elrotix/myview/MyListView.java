/*
 * Tracks a vertical drag in onTouchEvent and turns its length into the header's top padding, so
 * the header slides in as the list is pulled. startY marks a pull that began with row 0 in view.
 * refreshing blocks new pulls until the owner calls onRefreshComplete, which is also what hides
 * the header again after a short or cancelled pull.
 */
package com.elrotix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down-to-refresh header as row 0. Pulling the list down from its top
 * past the header's height and releasing calls onRefresh once; onRefreshComplete hides the
 * header again.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final TextView header;
	private final int headerHeight;
	private OnRefreshListener refreshListener;
	private boolean refreshing;
	/** Where the pull started, or -1 when no pull is under way. */
	private float startY = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels, e.g. 100 px at density 2.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(headerHeight);
		// The header is not selectable and takes adapter position 0, so rows of the wrapped
		// adapter start at position 1.
		addHeaderView(header, null, false);
		onRefreshComplete();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("下拉刷新");
		header.setPadding(0, -headerHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0 && ev.getY() > startY) {
					float pulled = ev.getY() - startY;
					// Padding is the pull minus the header height. With a 100 px header, a 40 px
					// pull gives -60, so the header is still partly hidden. A 150 px pull gives
					// 50, showing the header with room above it.
					header.setPadding(0, (int) pulled - headerHeight, 0, 0);
					header.setText(pulled > headerHeight ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (startY >= 0 && ev.getY() - startY > headerHeight && refreshListener != null) {
					refreshing = true;
					startY = -1;
					header.setText("正在刷新");
					header.setPadding(0, 0, 0, 0);
					refreshListener.onRefresh();
					break;
				}
				// A short pull goes back to rest, as a cancelled one does.
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				onRefreshComplete();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
