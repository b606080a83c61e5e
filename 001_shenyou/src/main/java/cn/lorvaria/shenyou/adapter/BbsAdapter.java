/*
 * Shows forum threads from a list of BbsData as rows with subject, author, relative time, view and
 * reply counts and an author avatar. getView reuses a recycled row when one is passed, otherwise
 * inflates a new one, and fetches each child view through ViewHolder.get.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.BbsData;
import cn.lorvaria.shenyou.util.ImageGetForHttp;
import cn.lorvaria.shenyou.util.StringUtils;
import cn.lorvaria.shenyou.view.DropDownListView;

import com.ast.qjnn.R;

import java.util.List;

public class BbsAdapter extends BaseAdapter {
	private Context context;
	private List<BbsData> list;

	public BbsAdapter(Activity context, List<BbsData> list, DropDownListView listView) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		final BbsData bbs = list.get(position);
		View rooview = convertView;
		// Only a null convertView leads to a new inflation; a recycled row is rebound in place.
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.bbs_list_item, null);
		}
		TextView tvtitle = (TextView) ViewHolder.get(rooview,
				R.id.tv_bbs_title);
		TextView tvauthor = (TextView) ViewHolder.get(rooview,
				R.id.tv_bbs_name);
		TextView tvdate = (TextView) ViewHolder.get(rooview,
				R.id.tv_bbs_date);
		TextView tvview = (TextView) ViewHolder.get(rooview,
				R.id.tv_bbs_view);
		TextView tvcomment = (TextView) ViewHolder.get(rooview,
				R.id.tv_bbs_comment);
		ImageView iv_icon = (ImageView) ViewHolder.get(rooview,
				R.id.iv_bbs_icon);

		tvtitle.setText(bbs.getSubject());
		tvauthor.setText(bbs.getAuthor());
		// ":00" is appended to the stored dateline before StringUtils.friendly_time turns it into
		// relative text.
		tvdate.setText(StringUtils.friendly_time(bbs.getDateline() + ":00"));
		tvview.setText(bbs.getViews());
		tvcomment.setText(bbs.getReplies());
		// The avatar is requested only when an icon URL is present.
		if (bbs.getAuthoricon() != null) {
			ImageGetForHttp.showUserFace(iv_icon, bbs.getAuthoricon());
		}

		return rooview;
	}

}
