/*
 * Shows chapter titles from plain strings, drawing the row at the stored selected position in
 * white on the dp_select_bg_item background.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ast.qjnn.R;

import java.util.List;

/**
 * 关卡弹框左侧的章节列表,选中的一章高亮
 */
public class DPGuankaBtnAdapter extends BaseAdapter {
	private Activity context;
	private List<String> list;
	/**
	 * Selected row; it starts at 0, so the first row is highlighted until getPostion is called.
	 */
	private int indexs;

	public DPGuankaBtnAdapter(Activity context, List<String> list) {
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
		// A new view per row means unselected rows always get the layout's default look, so no
		// branch has to undo an earlier highlight.
		View rooview = View.inflate(context, R.layout.dpgrid_guanka, null);
		TextView tvtitle = (TextView) ViewHolder.get(rooview, R.id.tv_title);
		tvtitle.setText(list.get(position));
		if (indexs == position) {
			tvtitle.setTextColor(Color.parseColor("#ffffffff"));
			tvtitle.setBackgroundResource(R.drawable.dp_select_bg_item);
		}
		return rooview;
	}

	/**
	 * Only stores the position; the caller must notify the adapter for the highlight to move.
	 */
	public void getPostion(int positions) {
		indexs = positions;
	}
}
