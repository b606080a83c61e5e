/*
 * Fills a grid with chapter names shortened by prefix rules and highlights one selected cell.
 * getPostion records the selected position, and getView compares it with each position while
 * inflating a new cell on every call.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.DPeiChapterInfo;

import com.ast.qjnn.R;

import java.util.List;

public class DPGuankaGridAdapter extends BaseAdapter {
	private Context context;
	private List<DPeiChapterInfo> list;
	private TextView tvtitle;
	/**
	 * Selected position; it starts at 0, so the first cell is highlighted until getPostion sets
	 * another.
	 */
	private int indexs;

	public DPGuankaGridAdapter(Activity context, List<DPeiChapterInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DPeiChapterInfo news = list.get(position);
		View rooview = View.inflate(context, R.layout.dpgrid_guanka, null);
		tvtitle = (TextView) ViewHolder.get(rooview, R.id.tv_title);

		// A name starting with the two-character prefix "联盟" loses its first three characters, and
		// one starting with "9-9" keeps its first five.
		if (news.getDetailname().substring(0, 2).equals("联盟")) {
			tvtitle.setText(news.getDetailname().substring(3));
		} else if (news.getDetailname().substring(0, 3).equals("9-9")) {
			tvtitle.setText(news.getDetailname().substring(0, 5));
		} else {
			// A space at index 3 keeps the first four characters, so "1-2 abc" shows "1-2 ".
			// Otherwise "支" at index 2 keeps five characters, and any other name is shown whole.
			if (news.getDetailname().substring(3, 4).equals(" ")) {
				tvtitle.setText(news.getDetailname().substring(0, 4));
			} else {
				if (news.getDetailname().substring(2, 3).equals("支")) {
					tvtitle.setText(news.getDetailname().substring(0, 5));
				} else {
					tvtitle.setText(news.getDetailname());
				}
			}
		}
		// Only the selected cell is restyled; since every cell is newly inflated, all others keep
		// the layout's default look.
		if (indexs == position) {
			tvtitle.setTextColor(Color.parseColor("#ffffffff"));
			tvtitle.setBackgroundResource(R.drawable.dp_select_bg_item);
		}
		return rooview;

	}

	/**
	 * Only stores the position; the caller must refresh the grid, for example with
	 * notifyDataSetChanged, to see the change.
	 */
	public void getPostion(int positions) {
		indexs = positions;
	}

}
