/*
 * Declares three fetch calls with the same shape: a two-dimensional string parameter array, the
 * callback that receives the result, and a Context.
 */
package cn.lorvaria.shenyou.webinterface;

import android.content.Context;

/**
 * 数据获取的接口,结果通过GetDataBackcall返回
 */
public interface DataGeterAsy {
	public void getListData(String[][] paramMap, GetDataBackcall getDataBackcall, Context mContext);

	public void getCommentData(String[][] paramMap, GetDataBackcall getDataBackcall, Context mContext);

	public void getData(String[][] paramMap, GetDataBackcall getDataBackcall, Context context);
}
