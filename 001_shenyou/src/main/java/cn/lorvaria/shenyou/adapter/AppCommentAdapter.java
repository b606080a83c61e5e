/*
 * Binds comment rows into a ListView and lets the user like a comment through the shared CyanSdk
 * from MainApplication. Each row is a HashMap keyed by strings such as "nickname", "content" and
 * "count". getView reuses a recycled row only when it carries an AppCommentCache tag, and fills
 * its views from the map. It also sets a like button listener that plays a click animation and
 * then sends a DING action for the row's "commendid" under the adapter's topic id. A successful
 * reply writes the server's count back into the row and locks the button.
 */
package cn.lorvaria.shenyou.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.util.ButtonClickAnimationUtil;
import cn.lorvaria.shenyou.util.ImageGetForHttp;
import cn.trinea.android.common.service.impl.ImageCache;

import com.ast.qjnn.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

import java.util.HashMap;
import java.util.List;

public class AppCommentAdapter extends BaseAdapter {
	private final List<HashMap<String, Object>> appItemList;
	private final Activity context;
	private final ListView listView;
	private final String textString = "";
	private final int intScote = 0;
	private ImageCache imageCache;
	private Handler messageHandler;
	/**
	 * Topic id sent with every like request, together with the comment's own id.
	 */
	private final long topicid;
	private final CyanSdk sdk;

	public AppCommentAdapter(Activity Context,
			List<HashMap<String, Object>> AppListItemDataList,
			ListView listView, String message, long id) {
		this.listView = listView;
		this.appItemList = AppListItemDataList;
		this.context = Context;
		this.topicid = id;
		sdk = MainApplication.sdk;

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}

		});
	}

	public View getView(final int position, View comment, ViewGroup parent) {

		View convertView = comment;
		final AppCommentCache viewCache;
		// A row without a tag has no AppCommentCache, so a new row is inflated; otherwise its
		// cached views are reused.
		if (null == convertView || null == convertView.getTag()) {

			LayoutInflater layoutInflater = context.getLayoutInflater();
			convertView = layoutInflater.inflate(
					R.layout.app_detail_comment_list, null);
			// 初始化viewCache
			viewCache = new AppCommentCache(convertView);
			// 设置convertView的tag为viewCache
			convertView.setTag(viewCache);
		} else {
			viewCache = (AppCommentCache) convertView.getTag();
		}

		final HashMap<String, Object> AppCommentListData = appItemList
				.get(position);

		// The count is compared as text: "0" shows the plain like icon, and any other value, such
		// as "3", shows the pressed one.
		if (AppCommentListData.get("count").toString().equals("0")) {
			viewCache.getDingBtn().setBackgroundResource(R.drawable.zan_icon);
		} else
			viewCache.getDingBtn().setBackgroundResource(
					R.drawable.zan_icon_press);

		// The avatar is fetched only when the "usericon" value is neither null nor an empty
		// string.
		if (AppCommentListData.get("usericon") != null) {// 判断url是否为空或""
			if (!AppCommentListData.get("usericon").equals("")) {
				ImageGetForHttp.showCommentImage(viewCache.getUserIcon(), AppCommentListData.get("usericon").toString());
			}

		}
		viewCache.getNameTextView().setText(
				AppCommentListData.get("nickname").toString());

		viewCache.getTimeTextView().setText(
				AppCommentListData.get("time").toString());

		viewCache.getFromtxt().setText(
				AppCommentListData.get("from").toString());
		viewCache.getCommentTextView().setText(
				AppCommentListData.get("content").toString());
		viewCache.getDingNum().setText(
				AppCommentListData.get("count").toString());

		// Each bind replaces the previous listener, so a recycled row always likes the comment it
		// currently shows.
		viewCache.getDingBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
					
					@Override
					public void onClick(View v) {
						try {
							// Long.valueOf throws NumberFormatException for a non-numeric
							// "commendid"; that case and a CyanException from the call are only
							// printed below.
							sdk.commentAction(topicid, Long
									.valueOf(AppCommentListData.get("commendid")
											.toString()),
									CyanSdk.CommentActionType.DING,
									new CyanRequestListener<CommentActionResp>() {
										@Override
										public void onRequestFailed(
												CyanException exception) {

										}

										@Override
										public void onRequestSucceeded(
												CommentActionResp resp) {
											// The count shown comes from the response rather than
											// from the map, and the button is made unclickable so
											// this view cannot send a second like.
											viewCache.getDingNum().setText(
													resp.count + "");
											viewCache.getDingBtn().setClickable(false);

											viewCache
													.getDingBtn()
													.setBackgroundResource(
															R.drawable.zan_icon_press);
											Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT)
													.show();

										}
									});

						} catch (NumberFormatException e) {

							e.printStackTrace();
						} catch (CyanException e) {

							e.printStackTrace();
						}
					}
				});
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (appItemList == null || appItemList.size() == 0) ? 0
				: appItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list, otherwise the map at that position.
		return (appItemList == null || appItemList.size() == 0) ? null
				: appItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
