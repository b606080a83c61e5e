/*
 * Shows a tabbed pager whose page set depends on the "title" extra, and opens SearchPage with
 * filters chosen by the current tab. onCreate picks one of two adapters and records which in
 * flage. initView binds that adapter to the pager and tab strip, initClick attaches the listeners,
 * and setTabsValue styles the strip. The click handlers read flage and the pager's current item at
 * click time, so the search always follows the tab being viewed.
 */
package cn.lorvaria.shenyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.adapter.PagerSlidingTabSYZlAdapter;
import cn.lorvaria.shenyou.adapter.PagerSlidingTabTSJQlAdapter;
import cn.lorvaria.shenyou.view.JazzyViewPager;
import cn.lorvaria.shenyou.view.PagerSlidingTabStrip;

import com.ast.qjnn.R;

public class SyzlPage extends BaseActivity {
	private PagerSlidingTabSYZlAdapter adapter;
	private PagerSlidingTabTSJQlAdapter adapter2;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	private ImageView ivBack;
	private String title;
	/**
	 * Set once in onCreate: 2 when the title ends with "实用资料", otherwise 5. initView and both
	 * search listeners branch on these two values only.
	 */
	private int flage;
	private Button btn_search;
	private TextView searched;

	@Override
	public View onCreateView(final View parent, final String name, final Context context, final AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(final String name, final Context context, final AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.syzl_list);
		// The launching Intent must carry extras with a "title" string, because its suffix decides
		// which adapter and flage value are used.
		this.title = this.getIntent().getExtras().getString("title");
		if (title.endsWith("实用资料")) {
			adapter = new PagerSlidingTabSYZlAdapter(
					getSupportFragmentManager());
			flage = 2;
		} else {
			adapter2 = new PagerSlidingTabTSJQlAdapter(
					getSupportFragmentManager());
			flage = 5;
		}
		// The adapter must exist before initView sets it on the pager. initView must run before
		// initClick and setTabsValue, which use the views and dm it fills in.
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
        dm = getResources().getDisplayMetrics();
        viewPaper = (JazzyViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		if (flage == 2) {
			
			viewPaper.setAdapter(adapter);
		} else {
		
			viewPaper.setAdapter(adapter2);
		}
        tabs.setViewPager(viewPaper);

        viewPaper.setCurrentItem(0);
        // Keeps up to 8 pages on each side of the current one alive instead of recreating their
        // fragments when they scroll away.
        viewPaper.setOffscreenPageLimit(8);
        searched=(TextView)findViewById(R.id.searched);
        btn_search=(Button)findViewById(R.id.btn_search);
	}
	
	private void initClick() {
		// For flage 2 the typeid comes from tab index 0, 1 or 2, and type is "arcenumid". For
		// flage 5 the other three typeids are used with type "typeid". Any tab index above 2 adds
		// no typeid extra, so SearchPage then gets only type.
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SyzlPage.this, SearchPage.class);
				if (flage == 2) {
					switch (viewPaper.getCurrentItem()) {
					case 0:
						intent.putExtra("typeid", 4221);
						break;
					case 1:
						intent.putExtra("typeid", 5189);
						break;
					case 2:
						intent.putExtra("typeid", 5907);
						break;
                    }
					intent.putExtra("type", "arcenumid");
				} else if(flage == 5){
					switch (viewPaper.getCurrentItem()) {
					case 0:
						intent.putExtra("typeid", 33012);
						break;
					case 1:
						intent.putExtra("typeid", 33014);
						break;
					case 2:
						intent.putExtra("typeid", 33016);
						break;
				
					}
					intent.putExtra("type", "typeid");
				}
				startActivity(intent);

			}
		});
        // Tapping the search text field builds the same Intent as the search button, so a change
        // to the tab-to-typeid mapping must be made in both listeners.
        searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SyzlPage.this, SearchPage.class);
				if (flage == 2) {
					switch (viewPaper.getCurrentItem()) {
					case 0:
						intent.putExtra("typeid", 4221);
						break;
					case 1:
						intent.putExtra("typeid", 5189);
						break;
					case 2:
						intent.putExtra("typeid", 5907);
						break;
                    }
					intent.putExtra("type", "arcenumid");
				} else if(flage == 5){
					switch (viewPaper.getCurrentItem()) {
					case 0:
						intent.putExtra("typeid", 33012);
						break;
					case 1:
						intent.putExtra("typeid", 33014);
						break;
					case 2:
						intent.putExtra("typeid", 33016);
						break;
				
					}
					intent.putExtra("type", "typeid");
				}
				startActivity(intent);

			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Text size is converted from 16sp to pixels with dm, so at a scaled density of 2.0 it becomes
	 * 32 px. The later setIndicatorHeight(5) replaces the 0dp height set before it, and it is a
	 * raw pixel count, not dp.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(Color.parseColor("#ececec"));
		// 设置Tab文字颜色
		tabs.setTextColor(0xff666666);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ffffb2c6"));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight(5);
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ffFF8EA8"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
