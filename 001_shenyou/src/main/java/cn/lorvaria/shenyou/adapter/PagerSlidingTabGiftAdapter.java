/*
 * Backs a two-tab ViewPager whose tabs hold different fragment classes. Position 0, titled hot
 * recommendations, is a RecGiftFragment with typeid 4277. Position 1, titled latest gift packs, is
 * a LatestGiftFragment with typeid 4365. Each fragment is built on first request and kept in its
 * field.
 */
package cn.lorvaria.shenyou.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.shenyou.fragment.LatestGiftFragment;
import cn.lorvaria.shenyou.fragment.RecGiftFragment;

public class PagerSlidingTabGiftAdapter extends FragmentPagerAdapter {
	private LatestGiftFragment latestGiftFragment;
	private RecGiftFragment recGiftFragment;
	private final String[] titles = { 
			"热门推荐", 
			"最新礼包"
			};

	public PagerSlidingTabGiftAdapter(FragmentManager fm) {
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
			// The null check makes getItem return one instance per tab for the adapter's lifetime,
			// and the arguments are set only when that instance is created.
			if (recGiftFragment == null) {
				recGiftFragment = new RecGiftFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 4277);
				recGiftFragment.setArguments(bundle);
			}
			return recGiftFragment;
		case 1:
			if (latestGiftFragment == null) {
				latestGiftFragment = new LatestGiftFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 4365);
				latestGiftFragment.setArguments(bundle);
			}
			return latestGiftFragment;

		}
		return null;
	}
}
