/*
 * Keeps pager pages as plain Views: destroyItem detaches a page into a scrap list, and
 * instantiateItem hands the most recently scrapped one back to getView, which gets null when the
 * list is empty.
 */
package cn.lorvaria.shenyou.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收页面的PagerAdapter:移除的页面留作下一页的convertView,子类只写getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final List<View> scrap = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrap.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own View, so an identity check is enough.
		return view == object;
	}
}
