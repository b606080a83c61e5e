/*
 * Behaves exactly like TongYongListAdapter, adding only a constructor that passes its arguments
 * through.
 */
package cn.lorvaria.shenyou.adapter;

import android.content.Context;

import cn.lorvaria.shenyou.data.NewsRaiders;

import java.util.List;

/**
 * 搭配者联盟等专题的文章宫格,与通用宫格一样
 */
public class DalianMengAdapter extends TongYongListAdapter {

	public DalianMengAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
