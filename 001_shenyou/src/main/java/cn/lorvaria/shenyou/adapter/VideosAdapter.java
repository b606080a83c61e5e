/*
 * Behaves exactly like TongYongListAdapter; its constructor only passes the context and list on.
 */
package cn.lorvaria.shenyou.adapter;

import android.content.Context;

import cn.lorvaria.shenyou.data.NewsRaiders;

import java.util.List;

/**
 * 视频文章宫格,与通用宫格一样
 */
public class VideosAdapter extends TongYongListAdapter {

	public VideosAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
