/*
 * Lists saved DPeiMylistsInfo entries with a name, an optional time and a remark, and deletes an
 * entry when its cancel icon is tapped. getView reuses rows through the inner ViewHolder tag and
 * fetches DaPeiDao. remove then uses that DAO to delete the stored entry by name, drops it from
 * the list and refreshes.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.dao.DaPeiDao;
import cn.lorvaria.shenyou.data.DPeiMylistsInfo;

import com.ast.qjnn.R;

import java.util.List;

public class DPeiMyTZAdapter extends BaseAdapter {
	private List<DPeiMylistsInfo> list;
	private Activity mContext;
	private DaPeiDao dapeiDao;
	/**
	 * Split parts of the most recent name that contained a comma.
	 */
	private String[] strary;
	private int indexs;

	public DPeiMyTZAdapter(Activity context, List<DPeiMylistsInfo> list) {
		this.mContext = context;
		this.list = list;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.dapei_mytz_item, null);
			holder.namem = (TextView) view.findViewById(R.id.tv_name);
			holder.timem = (TextView) view.findViewById(R.id.tv_time);
			holder.countm = (TextView) view.findViewById(R.id.tv_count);
			holder.cancelm = (ImageView) view.findViewById(R.id.iv_xx);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final DPeiMylistsInfo info = list.get(position);
		// The DAO is fetched on every bind, which also sets the field that remove depends on, so
		// remove works only after at least one getView.
		dapeiDao = DaPeiDao.getInstance(mContext);
		holder.countm.setText(info.getRemark());

		// A name containing a comma holds "name,time"
		for (int i = 0; i < info.getName().length(); i++) {
			// For "A,B" the first comma triggers a split, giving name "A" and time "B". Characters
			// before the comma set the full name, which the split then overwrites. A name with no
			// comma is shown whole and leaves the time view untouched, and an empty name sets
			// neither view.
			if (info.getName().charAt(i) == ',') {
				strary = StrToArray(info.getName());

				holder.namem.setText(strary[0]);
				holder.timem.setText(strary[1]);
				break;
			} else {
				holder.namem.setText(info.getName());
			}
		}

		// The listener captures this bind's position and name, and each rebind replaces it.
		holder.cancelm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DPeiMyTZAdapter.this.remove(position, info.getName());
			}
		});

		return view;
	}

	public String[] StrToArray(String str) {
		// String.split drops trailing empty parts, so "A," yields a single element.
		return str.split(",");
	}

	class ViewHolder {
		TextView namem;
		TextView timem;
		TextView countm;
		ImageView cancelm;
	}

	public void getPostion(int positions) {
		indexs = positions;
	}

	/**
	 * Deletes by name from the DAO first, then removes the row at index and redraws the list.
	 */
	public void remove(int index, String name) {
		dapeiDao.delete(name);
		list.remove(index);
		notifyDataSetChanged();
	}
}
