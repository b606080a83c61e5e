/*
 * Provides three tabs (clothing shop, design workshop and mystery room), each a SYZLFragment
 * created once and cached by position in syzlFragment0 to syzlFragment2. The arguments hold the
 * string "typeid" under "type" and an int under "typeid": 33012, 33014 and 33016, two apart.
 */
package cn.lorvaria.shenyou.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.shenyou.fragment.SYZLFragment;

public class PagerSlidingTabTSJQlAdapter extends FragmentPagerAdapter {
	private SYZLFragment syzlFragment0;
	private SYZLFragment syzlFragment1;
	private SYZLFragment syzlFragment2;
	private final String[] titles = { "服装店", "设计工坊",
			 "迷之屋" };

	public PagerSlidingTabTSJQlAdapter(FragmentManager fm) {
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
			if (syzlFragment0 == null) {
				syzlFragment0 = new SYZLFragment();
				Bundle bundle = new Bundle();
				// Here the "type" value is the literal "typeid", the same text as the int's key;
				// the guide adapter passes "arcenumid" instead.
				bundle.putString("type", "typeid");
				bundle.putInt("typeid", 33012);
				syzlFragment0.setArguments(bundle);
			}
			return syzlFragment0;
		case 1:
			if (syzlFragment1 == null) {
				syzlFragment1 = new SYZLFragment();
				Bundle bundle = new Bundle();
				bundle.putString("type", "typeid");
				bundle.putInt("typeid", 33014);
				syzlFragment1.setArguments(bundle);
			}
			return syzlFragment1;

		case 2:
			if (syzlFragment2 == null) {
				syzlFragment2 = new SYZLFragment();
				Bundle bundle = new Bundle();
				bundle.putString("type", "typeid");
				bundle.putInt("typeid", 33016);
				syzlFragment2.setArguments(bundle);
			}
			return syzlFragment2;

		}
		// Reached only for positions past the three titles.
		return null;
	}
}
