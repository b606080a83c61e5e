/*
 * Fills a grid with articles: each NewsRaiders gives a short title and, when it has an image URL,
 * an icon loaded through the shared IMAGE_CACHE; subclasses reuse it as is.
 */
package cn.lorvaria.shenyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.data.NewsRaiders;

import com.ast.qjnn.R;

import java.util.List;

/**
 * 通用文章宫格:每格一张图和短标题,getItem 返回 NewsRaiders
 */
public class TongYongListAdapter extends BaseAdapter {
	private List<NewsRaiders> list;
	private Context context;

	public TongYongListAdapter(Context context, List<NewsRaiders> list) {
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
		NewsRaiders news = list.get(position);
		// Row views are reused, and ViewHolder keeps the two child lookups in the view's tag, so
		// findViewById runs once per view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.tongyong_grid_item, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.tv_tongyong_title);
		ImageView icon = ViewHolder.get(convertView, R.id.iv_tongyong_icon);
		title.setText(news.getShortTitle());
		// 展示图片
		if (news.getLitpic() != null) {
			// A load is requested only for a non-null URL; with null, no load is started for this
			// row.
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
		}
		return convertView;
	}
}
