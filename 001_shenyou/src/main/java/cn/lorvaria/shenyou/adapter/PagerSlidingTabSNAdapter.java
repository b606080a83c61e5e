/*
 * Feeds a ViewPager eighteen chapter tabs, from chapter eighteen at position 0 to chapter one at
 * position 17, each backed by a GongzhuFragment. The first time getItem is asked for a position,
 * it makes the fragment, stores it in that position's field and puts one int under "typeid" in its
 * arguments. Later calls return the stored object. getCount and getPageTitle both come from the
 * titles array, so its length decides how many tabs exist. The layout matches
 * PagerSlidingTabGZAdapter and only the typeid numbers differ: position 0 gets 39968 here and
 * 39970 there.
 */
package cn.lorvaria.shenyou.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.shenyou.fragment.GongzhuFragment;

public class PagerSlidingTabSNAdapter extends FragmentPagerAdapter {
	/**
	 * One field per tab, numbered from the end: position p is cached in gongzhuFragment(17 - p).
	 */
	private GongzhuFragment gongzhuFragment0;
	private GongzhuFragment gongzhuFragment1;
	private GongzhuFragment gongzhuFragment2;
	private GongzhuFragment gongzhuFragment3;
	private GongzhuFragment gongzhuFragment4;
	private GongzhuFragment gongzhuFragment5;
	private GongzhuFragment gongzhuFragment6;
	private GongzhuFragment gongzhuFragment7;
	private GongzhuFragment gongzhuFragment8;
	private GongzhuFragment gongzhuFragment9;
	private GongzhuFragment gongzhuFragment10;
	private GongzhuFragment gongzhuFragment11;
	private GongzhuFragment gongzhuFragment12;
	private GongzhuFragment gongzhuFragment13;
	private GongzhuFragment gongzhuFragment14;
	private GongzhuFragment gongzhuFragment15;
	private GongzhuFragment gongzhuFragment16;
	private GongzhuFragment gongzhuFragment17;
	/**
	 * This order must match the case order in getItem, because both are keyed by position alone.
	 */
	private final String[] titles = { "第十八章", "第十七章","第十六章", 
			"第十五章",  "第十四章", "第十三章", "第十二章","第十一章","第十章","第九章","第八章","第七章","第六章", "第五章",
			"第四章", "第三章", "第二章", "第一章" };

	public PagerSlidingTabSNAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Throws ArrayIndexOutOfBoundsException for a position below 0 or above 17.
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {

		// Every case follows one pattern: check the field, build and configure the fragment if it
		// is null, then return the field. Because the fragment is stored, its arguments are set
		// exactly once per adapter instance.
		switch (position) {
		case 0:
			if (gongzhuFragment17 == null) {
				gongzhuFragment17 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 39968);
				// setArguments is called on the fresh, unattached fragment; the support library
				// throws IllegalStateException if it is called after the fragment is active.
				gongzhuFragment17.setArguments(bundle);
			}
			return gongzhuFragment17;
		case 1:
			if (gongzhuFragment16 == null) {
				gongzhuFragment16 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 39296);
				gongzhuFragment16.setArguments(bundle);
			}
			return gongzhuFragment16;

		case 2:
			if (gongzhuFragment15 == null) {
				gongzhuFragment15 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 38600);
				gongzhuFragment15.setArguments(bundle);
			}
			return gongzhuFragment15;

		case 3:
			if (gongzhuFragment14 == null) {
				gongzhuFragment14 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 37932);
				gongzhuFragment14.setArguments(bundle);
			}
			return gongzhuFragment14;
		case 4:
			if (gongzhuFragment13 == null) {
				gongzhuFragment13 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 37006);
				gongzhuFragment13.setArguments(bundle);
			}
			return gongzhuFragment13;
		case 5:
			if (gongzhuFragment12 == null) {
				gongzhuFragment12 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 36142);
				gongzhuFragment12.setArguments(bundle);
			}
			return gongzhuFragment12;
		case 6:
			if (gongzhuFragment11 == null) {
				gongzhuFragment11 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 35098);
				gongzhuFragment11.setArguments(bundle);
			}
			return gongzhuFragment11;
		case 7:
			if (gongzhuFragment10 == null) {
				gongzhuFragment10 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 34104);
				gongzhuFragment10.setArguments(bundle);
			}
			return gongzhuFragment10;
		case 8:
			if (gongzhuFragment9 == null) {
				gongzhuFragment9 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 32552);
				gongzhuFragment9.setArguments(bundle);
			}
			return gongzhuFragment9;
		case 9:
			if (gongzhuFragment8 == null) {
				gongzhuFragment8 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 32120);
				gongzhuFragment8.setArguments(bundle);
			}
			return gongzhuFragment8;
		case 10:
			if (gongzhuFragment7 == null) {
				gongzhuFragment7 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 31568);
				gongzhuFragment7.setArguments(bundle);
			}
			return gongzhuFragment7;
		case 11:
			if (gongzhuFragment6 == null) {
				gongzhuFragment6 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 31104);
				gongzhuFragment6.setArguments(bundle);
			}
			return gongzhuFragment6;
		// Positions 12 to 17 use typeids spaced by 2, running from 23090 down to 23080.
		case 12:
			if (gongzhuFragment5 == null) {
				gongzhuFragment5 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23090);
				gongzhuFragment5.setArguments(bundle);
			}
			return gongzhuFragment5;
		case 13:
			if (gongzhuFragment4 == null) {
				gongzhuFragment4 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23088);
				gongzhuFragment4.setArguments(bundle);
			}
			return gongzhuFragment4;
		case 14:
			if (gongzhuFragment3 == null) {
				gongzhuFragment3 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23086);
				gongzhuFragment3.setArguments(bundle);
			}
			return gongzhuFragment3;
		case 15:
			if (gongzhuFragment2 == null) {
				gongzhuFragment2 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23084);
				gongzhuFragment2.setArguments(bundle);
			}
			return gongzhuFragment2;
		case 16:
			if (gongzhuFragment1 == null) {
				gongzhuFragment1 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23082);
				gongzhuFragment1.setArguments(bundle);
			}
			return gongzhuFragment1;
		case 17:
			if (gongzhuFragment0 == null) {
				gongzhuFragment0 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23080);
				gongzhuFragment0.setArguments(bundle);
			}
			return gongzhuFragment0;

		}
		// Returns null only for positions without a case; getCount keeps the pager within 0 to 17.
		return null;
	}
}
