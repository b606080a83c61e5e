/*
 * Renders category buttons from ClothData: each row shows the name, turns pink once the category
 * is checked, and turns white on the selection background when it is the current position, which
 * starts at 0.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.ClothData;

import com.ast.qjnn.R;

import java.util.List;

/**
 * 搭配页左侧的分类按钮:当前分类高亮,已选了服饰的分类换色
 */
public class DPbtnlistAdapter extends BaseAdapter {
	private Activity context;
	private List<ClothData> list;
	private int indexs;

	public DPbtnlistAdapter(Activity context, List<ClothData> list) {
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
		ClothData cloth = list.get(position);
		View rooview = View.inflate(context, R.layout.dpgrid_guanka, null);
		TextView tvtitle = (TextView) ViewHolder.get(rooview, R.id.tv_title);
		tvtitle.setText(cloth.getName());
		// The selected-row check runs after this one, so a row that is both checked and current
		// ends up white on the selection background.
		if (cloth.isIscheck()) {
			tvtitle.setTextColor(Color.parseColor("#ffFF8EA8"));
		}
		if (indexs == position) {
			tvtitle.setTextColor(Color.parseColor("#ffffffff"));
			tvtitle.setBackgroundResource(R.drawable.dp_select_bg_item);
		}
		return rooview;
	}

	/**
	 * Only updates the stored index; the caller must notify the adapter for the highlight to move.
	 */
	public void getPostion(int positions) {
		indexs = positions;
	}
}
