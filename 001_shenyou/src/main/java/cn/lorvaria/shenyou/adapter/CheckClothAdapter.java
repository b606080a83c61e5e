/*
 * Lists the chosen clothing items, one dp_cloth_item row per DPeiProInfo showing its types, name
 * and count score; a null list yields zero rows.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.DPeiProInfo;

import com.ast.qjnn.R;

import java.util.List;

/**
 * 已选服饰列表:分类、名称与估值分
 */
public class CheckClothAdapter extends BaseAdapter {
	private Activity context;
	private List<DPeiProInfo> list;

	public CheckClothAdapter(Activity context, List<DPeiProInfo> list) {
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
		DPeiProInfo info = list.get(position);
		// convertView is ignored, so every row is new and ViewHolder builds a fresh cache for it;
		// the count goes through String.valueOf because setText with an int would look it up as a
		// string resource id.
		View rooview = View.inflate(context, R.layout.dp_cloth_item, null);
		((TextView) ViewHolder.get(rooview, R.id.tv_type)).setText(info.getTypes());
		((TextView) ViewHolder.get(rooview, R.id.tv_name)).setText(info.getName());
		((TextView) ViewHolder.get(rooview, R.id.tv_count)).setText(String.valueOf(info.getCount()));
		return rooview;
	}
}
