/*
 * Lists saved articles from CollectData and opens NewsDetailActivity for the tapped one. The
 * constructor installs the item click handler on the given ListView, which maps the clicked
 * position back to the list. getView builds a new news row on each call, with title, relative
 * publish date and a thumbnail.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.NewsDetailActivity;
import cn.lorvaria.shenyou.data.CollectData;
import cn.lorvaria.shenyou.util.StringUtils;

import com.ast.qjnn.R;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private Context context;
	private List<CollectData> list;
	private int type;

	public CollectAdapter(Activity context, final List<CollectData> list,
			final ListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// ListView reports an id of -1 for header and footer views, so taps on them open
				// nothing.
				if (arg3 != -1) {
					CollectData newsRaiders = new CollectData();
					// When the list has headers, one is subtracted from the position: with one
					// header, a tap at position 3 opens list item 2.
					if (listView.getHeaderViewsCount() == 0) {
						newsRaiders = list.get(arg2);
					} else {
						newsRaiders = list.get(arg2 - 1);
					}

					Intent intent = new Intent(CollectAdapter.this.context,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					// The aid is sent as a string, and the title and thumbnail URL go in the same
					// bundle for the detail screen.
					bundle.putString("aid", newsRaiders.getAid() + "");
					bundle.putString("title", newsRaiders.getTitle());
					bundle.putString("litpic", newsRaiders.getLitpic());
					intent.putExtras(bundle);
					CollectAdapter.this.context.startActivity(intent);
				}
			}
		});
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
		CollectData news = list.get(position);
		// convertView is not reused; every call inflates a new row.
		View rooview = View.inflate(context, R.layout.news_list_item, null);
		TextView tvdate = (TextView) ViewHolder.get(rooview,
				R.id.tv_newsraiders_date);
		ImageView iv_icon = (ImageView) ViewHolder.get(rooview, R.id.iv_icon);
		TextView tvtitle = (TextView) ViewHolder.get(rooview,
				R.id.tv_newsraiders_title);

		tvtitle.setText(news.getTitle());
		tvdate.setText(StringUtils.friendly_time(news.getPubdate()));

		if (news.getLitpic() != null) {
			// Passes the thumbnail URL and the target view to MainApplication.IMAGE_CACHE, only
			// when a URL is present.
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
		}

		return rooview;
	}

}
