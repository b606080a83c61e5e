/*
 * Behaves exactly like TongYongListAdapter, adding only a pass-through constructor.
 */
package cn.lorvaria.shenyou.adapter;

import android.content.Context;

import cn.lorvaria.shenyou.data.NewsRaiders;

import java.util.List;

/**
 * 技能图鉴的文章宫格,与通用宫格一样
 */
public class YiBiYiListAdapter extends TongYongListAdapter {

	public YiBiYiListAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
