/*
 * Horizontal list that creates a view for every adapter item at once, places them side by side
 * shifted left by mScrollX, and lays out again on every scroll. A GestureDetector turns drags into
 * a scroll offset clamped to the content width and taps into item clicks. Any adapter change
 * rebuilds all child views and scrolls back to the start.
 */
package cn.lorvaria.shenyou.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表:子项从左到右排开,左右拖动滚动,点中一项时回调OnItemClickListener
 */
public class HorizontalListView2 extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** 已向左滚过的距离 */
	private int mScrollX;
	private final GestureDetector mGesture;
	/**
	 * Registered on the current adapter in setAdapter; both a change and an invalidation rebuild
	 * every child.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed, or the detector gets no later scroll or tap
				// events for the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises mScrollX and
				// reveals items further right.
				scrollByX((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is checked because each child spans the full inner height; the child
					// index is the adapter position because reset adds children in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						return performItemClick(child, i, mAdapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered first, so its changes no longer rebuild this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reset();
	}

	// 数据变化时重新生成全部子项
	private void reset() {
		// removeAllViewsInLayout and addViewInLayout skip per-call layout requests; the single
		// requestLayout at the end covers them all.
		removeAllViewsInLayout();
		mScrollX = 0;
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			// With a null convertView nothing is recycled, so each item gets a new view.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Without params, a child wraps its width and fills the height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚到第position项 */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// The child's left minus the padding is its distance from the visible start, which is
			// added to the offset. With mScrollX 50, child left 150 and padding 0, the target is
			// 200 before clamping.
			scrollByX(getChildAt(position).getLeft() - getPaddingLeft());
		}
	}

	private void scrollByX(int dx) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// max is the content width minus the visible width, or zero when everything fits; items
		// totalling 800 in a 300 px area give 500.
		int max = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
		mScrollX = Math.max(0, Math.min(max, mScrollX + dx));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A positive fixed width is used exactly, while WRAP_CONTENT or MATCH_PARENT, both
			// negative, measure unbounded. The height is always forced to the list's inner height.
			int width = child.getLayoutParams().width;
			child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Starts left of the padding by the scroll offset, so children scrolled off get negative
		// lefts and are clipped.
		int left = getPaddingLeft() - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
