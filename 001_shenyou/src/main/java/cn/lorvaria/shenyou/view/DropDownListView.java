/*
 * ListView with a pull-to-refresh header and a load-more footer, each added once in init and
 * afterwards only shown, hidden or relabelled. dispatchTouchEvent watches touches before the list
 * handles them: while the top is fully visible, half the downward finger travel becomes extra
 * header top padding, and releasing past the threshold starts a refresh. The owner must call
 * onDropDownComplete after a refresh and onBottomComplete after a load, or later pulls and footer
 * clicks are ignored.
 */
package cn.lorvaria.shenyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 支持下拉刷新和底部“加载更多”的 ListView。
 * 头部（下拉刷新）与底部（加载更多按钮）在构造时加入，始终占一个 header 和一个 footer 位置；
 * 没有对应监听或关闭对应样式时只是隐藏其内容。
 */
public class DropDownListView extends ListView {

	/** 下拉刷新监听 */
	public interface OnDropDownListener {
		void onDropDown();
	}

	/**
	 * Header states: NORMAL when idle, PULL while dragged short of the threshold, RELEASE once
	 * past it, and REFRESHING from the start of a refresh until onDropDownComplete.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_LOADING = "加载中…";
	private static final String TEXT_MORE = "加载更多";
	private static final String TEXT_NO_MORE = "没有更多";

	// 头部
	private LinearLayout headerLayout;
	private LinearLayout headerContent;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView headerSecondText;
	/**
	 * Base top padding of the header content; the current pull distance is added to it.
	 */
	private int headerPaddingTop;
	private int headerState = STATE_NORMAL;
	private boolean dropDownStyle = true;
	private OnDropDownListener onDropDownListener;
	/**
	 * Y of the touch where tracking began; the pull is measured from here.
	 */
	private float downY;
	/**
	 * True while the current gesture is driving the header.
	 */
	private boolean tracking;
	/**
	 * A pull beyond this many pixels (60dp) arms a refresh on release.
	 */
	private int pullThreshold;

	// 底部
	private LinearLayout footerLayout;
	private LinearLayout footerContent;
	private ProgressBar footerProgress;
	private Button footerButton;
	private boolean onBottomStyle = true;
	private boolean hasMore = true;
	/**
	 * Set from the start of a load until onBottomComplete, and blocks a second load in the
	 * meantime.
	 */
	private boolean loadingBottom;
	private OnClickListener onBottomListener;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Converts dp to whole pixels by truncation; 60dp at density 1.5 is 90 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		pullThreshold = dp(60);
		headerPaddingTop = dp(10);

		// 头部：进度圈 + 提示文字 + 更新时间
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(0, headerPaddingTop, 0, dp(10));
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		LinearLayout headerTexts = new LinearLayout(context);
		headerTexts.setOrientation(LinearLayout.VERTICAL);
		headerTexts.setGravity(Gravity.CENTER);
		headerTexts.setPadding(dp(8), 0, 0, 0);
		headerText = new TextView(context);
		headerText.setText(TEXT_PULL);
		headerText.setGravity(Gravity.CENTER);
		headerSecondText = new TextView(context);
		headerSecondText.setGravity(Gravity.CENTER);
		headerSecondText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerSecondText.setVisibility(View.GONE);
		headerTexts.addView(headerText);
		headerTexts.addView(headerSecondText);
		headerContent.addView(headerProgress);
		headerContent.addView(headerTexts);
		headerLayout.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added as non-selectable, so the header is never clicked or selected as an item; it takes
		// position 0, and adapter items start at 1 unless more headers are added.
		addHeaderView(headerLayout, null, false);

		// 底部：进度圈 + “加载更多”按钮
		footerLayout = new LinearLayout(context);
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(0, dp(4), 0, dp(4));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerButton = new Button(context);
		footerButton.setText(TEXT_MORE);
		footerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		footerContent.addView(footerProgress);
		footerContent.addView(footerButton, new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		footerLayout.addView(footerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerLayout, null, false);

		// No listeners exist yet, so these calls start both header and footer contents hidden.
		updateHeaderVisibility();
		updateFooter();
	}

	// ---------------- 下拉刷新 ----------------

	public void setOnDropDownListener(OnDropDownListener listener) {
		this.onDropDownListener = listener;
		updateHeaderVisibility();
	}

	/** 是否使用下拉刷新（关闭时隐藏头部内容，头部位置仍保留） */
	public void setDropDownStyle(boolean dropDownStyle) {
		this.dropDownStyle = dropDownStyle;
		if (!dropDownStyle) {
			// Turning the style off during a pull or a refresh resets the header so it is not left
			// showing the loading state.
			resetHeader();
		}
		updateHeaderVisibility();
	}

	private boolean canDropDown() {
		return dropDownStyle && onDropDownListener != null;
	}

	private void updateHeaderVisibility() {
		headerContent.setVisibility(canDropDown() ? View.VISIBLE : View.GONE);
	}

	/** 开始刷新并回调 onDropDown() */
	private void onDropDown() {
		// Stops a second refresh from starting while one is running.
		if (!canDropDown() || headerState == STATE_REFRESHING) {
			return;
		}
		headerState = STATE_REFRESHING;
		// Padding returns to its base value while the spinner and 加载中… show; the listener is
		// called only after that.
		setHeaderPull(0);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(TEXT_LOADING);
		onDropDownListener.onDropDown();
	}

	/** 刷新结束，头部复原；列表回到第一页，底部可再加载更多 */
	public void onDropDownComplete() {
		resetHeader();
		// A refresh reloads from the first page, so the footer is enabled again even if an earlier
		// load set hasMore to false.
		setHasMore(true);
		// 头部在顶部可见且有数据时，滚过头部
		if (getFirstVisiblePosition() == 0
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// Only when the header row is at the top and at least one item exists. With 1 header,
			// 1 footer and 5 items, getCount is 7 > 2, so the list jumps to position 1, the first
			// item.
			setSelection(getHeaderViewsCount());
		}
	}

	/** 刷新结束，并把 text（如“更新于…”）显示在头部第二行 */
	public void onDropDownComplete(CharSequence text) {
		// Null or empty text hides the second line rather than leaving a blank row.
		if (text != null && text.length() > 0) {
			headerSecondText.setText(text);
			headerSecondText.setVisibility(View.VISIBLE);
		} else {
			headerSecondText.setVisibility(View.GONE);
		}
		onDropDownComplete();
	}

	private void resetHeader() {
		headerState = STATE_NORMAL;
		tracking = false;
		setHeaderPull(0);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(TEXT_PULL);
	}

	private void setHeaderPull(int pull) {
		headerContent.setPadding(headerContent.getPaddingLeft(), headerPaddingTop + pull,
				headerContent.getPaddingRight(), headerContent.getPaddingBottom());
	}

	private boolean headerFullyShown() {
		// True only when the first visible row is the header and its top is not above the list's
		// top padding, meaning the list is scrolled fully to the top.
		return getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While refreshing, or when pull-to-refresh is off, touches go straight to ListView
		// untouched.
		if (canDropDown() && headerState != STATE_REFRESHING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture that begins mid-list is not tracked at first; the MOVE branch starts
				// tracking once the list reaches the top and re-bases downY there, so the pull
				// starts from zero.
				tracking = headerFullyShown();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!tracking && headerFullyShown()) {
					tracking = true;
					downY = ev.getY();
				}
				if (tracking) {
					// Halving the travel gives resistance: a 200 px drag gives a pull of 100,
					// which is past the 90 px threshold at density 1.5, so the state becomes
					// RELEASE.
					int pull = (int) ((ev.getY() - downY) / 2);
					// Dragging back above the starting point returns to NORMAL with no extra
					// padding.
					if (pull <= 0) {
						headerState = STATE_NORMAL;
						setHeaderPull(0);
					} else {
						headerState = pull > pullThreshold ? STATE_RELEASE : STATE_PULL;
						setHeaderPull(pull);
					}
					headerText.setText(headerState == STATE_RELEASE ? TEXT_RELEASE : TEXT_PULL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (tracking) {
					// Read before resetHeader sets the state to NORMAL; a CANCEL never starts a
					// refresh, even past the threshold.
					boolean release = headerState == STATE_RELEASE
							&& ev.getActionMasked() == MotionEvent.ACTION_UP;
					resetHeader();
					if (release) {
						onDropDown();
					}
				}
				tracking = false;
				break;
			default:
				break;
			}
		}
		// Every event still reaches ListView, so the list keeps scrolling and handling clicks
		// during a pull.
		return super.dispatchTouchEvent(ev);
	}

	// ---------------- 加载更多 ----------------

	/** 点击“加载更多”时回调（参数为底部按钮） */
	public void setOnBottomListener(OnClickListener listener) {
		this.onBottomListener = listener;
		updateFooter();
	}

	/** 是否显示底部“加载更多”（关闭时隐藏底部内容，底部位置仍保留） */
	public void setOnBottomStyle(boolean onBottomStyle) {
		this.onBottomStyle = onBottomStyle;
		updateFooter();
	}

	/** false 时底部显示“没有更多”且不可点击 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		updateFooter();
	}

	/** 开始加载更多：底部显示“加载中…”，并回调底部监听 */
	public void onBottom() {
		// Ignored when the footer style is off, there is no listener, there is nothing more, or a
		// load is running, so repeated clicks start just one load.
		if (!onBottomStyle || onBottomListener == null || !hasMore || loadingBottom) {
			return;
		}
		loadingBottom = true;
		// The footer switches to loading before the callback, so a callback that finishes at once
		// and calls onBottomComplete still ends idle.
		updateFooter();
		onBottomListener.onClick(footerButton);
	}

	/** 加载更多结束，底部复原 */
	public void onBottomComplete() {
		loadingBottom = false;
		updateFooter();
	}

	private void updateFooter() {
		// Visibility depends only on the style and the listener; hasMore and loading change only
		// the button's text and enabled state.
		footerContent.setVisibility(onBottomStyle && onBottomListener != null
				? View.VISIBLE : View.GONE);
		// Loading takes priority over hasMore: during a load the button reads 加载中… and is disabled
		// whatever hasMore is.
		if (loadingBottom) {
			footerProgress.setVisibility(View.VISIBLE);
			footerButton.setText(TEXT_LOADING);
			footerButton.setEnabled(false);
		} else {
			footerProgress.setVisibility(View.GONE);
			footerButton.setText(hasMore ? TEXT_MORE : TEXT_NO_MORE);
			footerButton.setEnabled(hasMore);
		}
	}
}
