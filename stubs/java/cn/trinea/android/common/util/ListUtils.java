/* Stand-in for trinea android-common (cn.trinea.android.common.util.ListUtils): null-safe list size. */
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {

	private ListUtils() {
	}

	/** Size of the list, 0 for null. */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
