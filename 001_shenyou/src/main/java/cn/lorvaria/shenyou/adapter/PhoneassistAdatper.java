/*
 * Fills a list of apps in which each row shows the app's name, an icon loaded through
 * MainApplication.IMAGE_CACHE when an image URL exists, and a download button. Clicking the button
 * builds a URL from the app's id and token and opens it with an ACTION_VIEW intent.
 */
package cn.lorvaria.shenyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.data.AppListItemData;

import com.ast.qjnn.R;

import java.util.List;

public class PhoneassistAdatper extends BaseAdapter {
	private List<AppListItemData> list;
	private Context context;

	public PhoneassistAdatper(Context context, List<AppListItemData> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so no rows are requested and getView's list.get runs only
		// when the list exists.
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
		View contentView = convertView;
		final AppListItemData data = list.get(position);

		if (contentView == null) {
			contentView = View.inflate(context,
					R.layout.app_list_item_view, null);
		}

		ImageView icon = ViewHolder.get(contentView,
				R.id.app_list_item_ico_img);
		// 名称
		((TextView) ViewHolder.get(contentView,
				R.id.app_list_item_name_text1)).setText(data.getName());

		Button xiazai = ViewHolder.get(contentView,
				R.id.download_btn_xiazai);
		if (data.getImageUrl() != null) {
			MainApplication.IMAGE_CACHE.get(
					data.getImageUrl(), icon);
		}

		// A new listener is set on every bind, replacing the one left from the row's earlier item,
		// so a click uses this row's data.
		xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getDowmloadUrl(data.getId(), data.getToken()))));

			}
		});

		return contentView;
	}

	/**
	 * Appends id and token as the aid and token query values; for example, id 42 and token abc end
	 * the URL with aid=42&token=abc.
	 */
	public static String getDowmloadUrl(int id, String token) {
		return "http://marketapi.appstore.example/index.php?m=android&a=download&aid="
				+ id + "&token=" + token;
	}
}
