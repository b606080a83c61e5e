/*
 * Lists video URLs as numbered rows; getItem returns the URL, while each row shows only its
 * 1-based number through the video_item string.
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
 * 文章里的视频列表,每行一段视频,item是视频的url
 */
public class VideoListAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> list;

	public VideoListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// The root of video_list_item must be a TextView for the cast below; position 0 is
		// formatted with the number 1, position 4 with 5.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.video_list_item, null);
		}
		((TextView) convertView).setText(context.getString(R.string.video_item, position + 1));
		return convertView;
	}
}
