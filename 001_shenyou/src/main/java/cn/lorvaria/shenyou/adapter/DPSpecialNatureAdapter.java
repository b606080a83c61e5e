/*
 * Adds nothing to DPGuankaBtnAdapter, so labels, highlighting and getPostion behave exactly as
 * there.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;

import java.util.List;

/**
 * 特殊搭配的标签格子,选中的一格高亮,与关卡章节列表一样
 */
public class DPSpecialNatureAdapter extends DPGuankaBtnAdapter {

	public DPSpecialNatureAdapter(Activity context, List<String> list) {
		super(context, list);
	}
}
