/*
 * Serves a two-tab ViewPager, building each tab's fragment on first request and keeping it in a
 * field so later requests get the same object.
 */
package cn.lorvaria.shenyou.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.shenyou.fragment.NewsListPageFragment;
import cn.lorvaria.shenyou.fragment.JiNengFragment;

/**
 * Two tabs backed by different fragment classes. Tab 0, the daily question, is NewsListPageFragment with
 * typeid 35102. Tab 1, the skill guide, is JiNengFragment with typeid 30656.
 */
public class PagerSlidingTabTJAdapter extends FragmentPagerAdapter {
	private NewsListPageFragment frushFragment;
	private JiNengFragment jiNengFragment;
	private final String[] titles = { "每日一答", 
			"技能图鉴"
			};

	public PagerSlidingTabTJAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {

		switch (position) {
		case 0:
			if (frushFragment == null) {
				// The id 35102 is passed twice, once through the constructor and once as the
				// "typeid" argument; keep both values equal when changing it.
				frushFragment = new NewsListPageFragment(35102);
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 35102);
				frushFragment.setArguments(bundle);
			}
			return frushFragment;
		case 1:
			// JiNengFragment is built with its no-argument constructor, and this adapter passes
			// typeid 30656 to it only through the bundle.
			if (jiNengFragment == null) {
				jiNengFragment = new JiNengFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 30656);
				jiNengFragment.setArguments(bundle);
			}
			return jiNengFragment;
		}
		// Returned for any position other than 0 or 1; getCount's value of 2 keeps the pager from
		// asking for those.
		return null;
	}
}
