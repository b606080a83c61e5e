/*
 * Caches child views by id in a SparseArray kept as the row's tag, so findViewById runs once per
 * id; any other tag on the view breaks the cast.
 */
package cn.lorvaria.shenyou.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存:按id取子控件,取过的存在view的tag里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
