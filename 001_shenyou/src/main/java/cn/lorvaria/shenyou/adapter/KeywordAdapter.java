/*
 * Feeds keyword strings into a grid, one keyword_item view per string, reusing convertView when
 * the grid offers one.
 */
package cn.lorvaria.shenyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ast.qjnn.R;

import java.util.List;

/**
 * 搜索页的热门关键词宫格
 */
public class KeywordAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public KeywordAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast below requires the root of keyword_item to be a TextView; a null list gives a
		// count of 0.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.keyword_item, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
