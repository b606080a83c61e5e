/*
 * Renders the posts of one forum thread as rows, each from a BbsData, showing the HTML message,
 * author, stored dateline, floor number and avatar. A recycled row is reused when supplied, and
 * each child view is found through ViewHolder.get.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.BbsData;
import cn.lorvaria.shenyou.util.ImageGetForHttp;

import com.ast.qjnn.R;

import java.util.List;

public class BbsDetailAdapter extends BaseAdapter {
	private Context context;
	private List<BbsData> list;

	public BbsDetailAdapter(Activity context, List<BbsData> list) {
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
		// The position indexes the list directly, with no header offset.
		final BbsData bbs = list.get(position);
		View rooview = convertView;
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.bbs_detail_item, null);
		}
		TextView tvcotent = (TextView) ViewHolder.get(rooview,
				R.id.tv_bbs_message_2);
		TextView tvauthor = (TextView) ViewHolder.get(rooview,
				R.id.tv_bbs_name_2);
		TextView tvdate = (TextView) ViewHolder.get(rooview,
				R.id.tv_bbs_date_2);
		TextView tvlouc = (TextView) ViewHolder.get(rooview,
				R.id.tv_bbs_louceng_2);
		ImageView iv_icon = (ImageView) ViewHolder.get(rooview,
				R.id.iv_bbs_icon_2);
		ImageView iv_icon_comm = (ImageView) ViewHolder.get(rooview,
				R.id.iv_bbs_comment_2);

		// Html.fromHtml interprets the message markup, so tags such as line breaks or bold appear
		// formatted rather than as raw text.
		tvcotent.setText(Html.fromHtml(bbs.getMessage()));
		tvauthor.setText(bbs.getAuthor());
		// The dateline is shown as stored, not passed through friendly_time as in the thread list.
		tvdate.setText(bbs.getDateline());
		// The floor number is followed by a fixed one-character suffix.
		tvlouc.setText(bbs.getFloor() + "搂");
		// The avatar is fetched only when an icon URL is present.
		if (bbs.getAuthoricon() != null) {
			ImageGetForHttp.showUserFace(iv_icon, bbs.getAuthoricon());
		}

		iv_icon_comm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		return rooview;
	}

}
