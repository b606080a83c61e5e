/*
 * Provides three guide tabs (new-player, high-score and recommended), each a SYZLFragment created
 * on first request and cached by position in syzlFragment0 to syzlFragment2. Every fragment
 * receives two arguments: the string "arcenumid" under "type" and a per-tab int under "typeid"
 * (4221, 5189 and 5907).
 */
package cn.lorvaria.shenyou.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.shenyou.fragment.SYZLFragment;

public class PagerSlidingTabSYZlAdapter extends FragmentPagerAdapter {
	private SYZLFragment syzlFragment0;
	private SYZLFragment syzlFragment1;
	private SYZLFragment syzlFragment2;
	private final String[] titles = { "新手攻略", 
			"高分攻略",
			 "推荐攻略" };

	public PagerSlidingTabSYZlAdapter(FragmentManager fm) {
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

		// Here the field number equals the position, unlike in the chapter adapters; adding a tab
		// needs a title, a field and a case.
		switch (position) {
		case 0:
			if (syzlFragment0 == null) {
				syzlFragment0 = new SYZLFragment();
				Bundle bundle = new Bundle();
				bundle.putString("type", "arcenumid");
				bundle.putInt("typeid", 4221);
				syzlFragment0.setArguments(bundle);
			}
			return syzlFragment0;
		case 1:
			if (syzlFragment1 == null) {
				syzlFragment1 = new SYZLFragment();
				Bundle bundle = new Bundle();
				bundle.putString("type", "arcenumid");
				bundle.putInt("typeid", 5189);
				syzlFragment1.setArguments(bundle);
			}
			return syzlFragment1;

		case 2:
			if (syzlFragment2 == null) {
				syzlFragment2 = new SYZLFragment();
				Bundle bundle = new Bundle();
				bundle.putString("type", "arcenumid");
				bundle.putInt("typeid", 5907);
				syzlFragment2.setArguments(bundle);
			}
			return syzlFragment2;

		}
		// Not reached while getCount returns 3, because only positions 0 to 2 are requested.
		return null;
	}
}
