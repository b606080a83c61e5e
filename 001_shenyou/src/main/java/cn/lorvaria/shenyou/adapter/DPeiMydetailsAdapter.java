/*
 * Lists the items of a saved outfit, one dp_cloth_item row per DPeiMyGridInfo with its type and
 * name; a null list gives no rows.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.DPeiMyGridInfo;

import com.ast.qjnn.R;

import java.util.List;

/**
 * 我的套装详情中的服饰格子:分类与名称
 */
public class DPeiMydetailsAdapter extends BaseAdapter {
	private Activity context;
	private List<DPeiMyGridInfo> list;

	public DPeiMydetailsAdapter(Activity context, List<DPeiMyGridInfo> list) {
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
		DPeiMyGridInfo info = list.get(position);
		// Shares the row layout with CheckClothAdapter but never sets tv_count, so that field
		// keeps whatever text the layout gives it; convertView is ignored and every row is
		// inflated anew.
		View rooview = View.inflate(context, R.layout.dp_cloth_item, null);
		((TextView) ViewHolder.get(rooview, R.id.tv_type)).setText(info.getType());
		((TextView) ViewHolder.get(rooview, R.id.tv_name)).setText(info.getName());
		return rooview;
	}
}
