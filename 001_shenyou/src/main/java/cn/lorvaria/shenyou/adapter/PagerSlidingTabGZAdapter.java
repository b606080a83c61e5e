/*
 * Supplies the eighteen chapter tabs of a ViewPager: getCount and getPageTitle read the titles
 * array, and getItem builds a GongzhuFragment for the requested position. Each fragment is created
 * once and given a Bundle whose only entry is an int under "typeid". It is then kept in its own
 * field, so later calls for that position return the same instance. Tabs run from chapter eighteen
 * at position 0 down to chapter one at position 17, and the typeids fall in the same order.
 * Titles, switch cases and fields are matched by position only, so adding or reordering a chapter
 * means changing all three together.
 */
package cn.lorvaria.shenyou.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.shenyou.fragment.GongzhuFragment;

public class PagerSlidingTabGZAdapter extends FragmentPagerAdapter {
	/**
	 * One cache field per tab, numbered from the last tab: position p is held in
	 * gongzhuFragment(17 - p), so position 0 uses gongzhuFragment17 and position 17 uses
	 * gongzhuFragment0.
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
	 * Tab labels in display order; the array's length, 18, is what getCount reports, so it fixes
	 * how many positions the pager asks for.
	 */
	private final String[] titles = { "第十八章", 
			"第十七章",  "第十六章", "第十五章",
			 "第十四章", "第十三章", "第十二章","第十一章","第十章","第九章","第八章","第七章",
			"第六章", "第五章", "第四章", "第三章",
			"第二章", "第一章" };
	

	public PagerSlidingTabGZAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// There is no bounds check, so a position outside 0 to 17 throws
		// ArrayIndexOutOfBoundsException.
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {

		// FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
		// that position yet; the null checks below also make this adapter hand back the same
		// object on repeat calls.
		switch (position) {
		// Example: on the first call for position 0, gongzhuFragment17 is null, so a fragment is
		// built with typeid 39970 and shown under titles[0]; a second call skips the block and
		// returns that same object.
		case 0:
			if (gongzhuFragment17 == null) {
				gongzhuFragment17 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 39970);
				// Arguments are attached while the fragment is still new, because the support
				// library throws IllegalStateException if setArguments is called on a fragment
				// that is already active.
				gongzhuFragment17.setArguments(bundle);
			}
			return gongzhuFragment17;
		case 1:
			if (gongzhuFragment16 == null) {
				gongzhuFragment16 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 39298);
				gongzhuFragment16.setArguments(bundle);
			}
			return gongzhuFragment16;

		case 2:
			if (gongzhuFragment15 == null) {
				gongzhuFragment15 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 38602);
				gongzhuFragment15.setArguments(bundle);
			}
			return gongzhuFragment15;

		case 3:
			if (gongzhuFragment14 == null) {
				gongzhuFragment14 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 37934);
				gongzhuFragment14.setArguments(bundle);
			}
			return gongzhuFragment14;
		case 4:
			if (gongzhuFragment13 == null) {
				gongzhuFragment13 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 37008);
				gongzhuFragment13.setArguments(bundle);
			}
			return gongzhuFragment13;
		case 5:
			if (gongzhuFragment12 == null) {
				gongzhuFragment12 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 36144);
				gongzhuFragment12.setArguments(bundle);
			}
			return gongzhuFragment12;
		case 6:
			if (gongzhuFragment11 == null) {
				gongzhuFragment11 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 35100);
				gongzhuFragment11.setArguments(bundle);
			}
			return gongzhuFragment11;
		case 7:
			if (gongzhuFragment10 == null) {
				gongzhuFragment10 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 34106);
				gongzhuFragment10.setArguments(bundle);
			}
			return gongzhuFragment10;
		case 8:
			if (gongzhuFragment9 == null) {
				gongzhuFragment9 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 32550);
				gongzhuFragment9.setArguments(bundle);
			}
			return gongzhuFragment9;
		case 9:
			if (gongzhuFragment8 == null) {
				gongzhuFragment8 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 32118);
				gongzhuFragment8.setArguments(bundle);
			}
			return gongzhuFragment8;
		case 10:
			if (gongzhuFragment7 == null) {
				gongzhuFragment7 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 31566);
				gongzhuFragment7.setArguments(bundle);
			}
			return gongzhuFragment7;
		case 11:
			if (gongzhuFragment6 == null) {
				gongzhuFragment6 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 31102);
				gongzhuFragment6.setArguments(bundle);
			}
			return gongzhuFragment6;
		// From here the typeids step down by 2, from 23102 at position 12 to 23092 at position 17.
		case 12:
			if (gongzhuFragment5 == null) {
				gongzhuFragment5 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23102);
				gongzhuFragment5.setArguments(bundle);
			}
			return gongzhuFragment5;
		case 13:
			if (gongzhuFragment4 == null) {
				gongzhuFragment4 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23100);
				gongzhuFragment4.setArguments(bundle);
			}
			return gongzhuFragment4;
		case 14:
			if (gongzhuFragment3 == null) {
				gongzhuFragment3 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23098);
				gongzhuFragment3.setArguments(bundle);
			}
			return gongzhuFragment3;
		case 15:
			if (gongzhuFragment2 == null) {
				gongzhuFragment2 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23096);
				gongzhuFragment2.setArguments(bundle);
			}
			return gongzhuFragment2;
		case 16:
			if (gongzhuFragment1 == null) {
				gongzhuFragment1 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23094);
				gongzhuFragment1.setArguments(bundle);
			}
			return gongzhuFragment1;
		case 17:
			if (gongzhuFragment0 == null) {
				gongzhuFragment0 = new GongzhuFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23092);
				gongzhuFragment0.setArguments(bundle);
			}
			return gongzhuFragment0;

		}
		// Reached only for a position with no case; because getCount is tied to the 18 titles, the
		// pager asks only for positions 0 to 17.
		return null;
	}
}
