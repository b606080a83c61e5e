/*
 * Shows the comments for one item and lets a signed-in user post to it through the Cyan SDK. Each
 * onResume runs showData, which calls loadSDk. loadSDk loads the topic for the "aid" extra, stores
 * its topicId, turns each comment into a row map and hands the rows to AppCommentAdapter. The send
 * button checks the text length, then calls CommitCommentSdk, which needs a stored uid, posts to
 * topicId and reloads the list on success.
 */
package cn.lorvaria.shenyou;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.adapter.AppCommentAdapter;
import cn.lorvaria.shenyou.usemanager.LoginActivity;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.NetTool;
import com.android.volley.RequestQueue;

import com.ast.qjnn.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 游戏详情页面中的评论列表
 */
@TargetApi(3)
public class CommentListActivity extends Activity {
	private ListView listComment;
	private View empeyView;// 无评论时显示的布局

	private ImageView btn_back;
	private EditText edtCommentContent;
	private Button btnCommit;
	private TextView show;

	// 搜狐畅言View
	private ProgressBar barComment;

	/**
	 * Formats comment times to the minute in the device's default locale; it is shared by every
	 * row built in getListItemData.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	/**
	 * Rows given to the adapter; each successful load clears and refills this same list.
	 */
	private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	private int intScote;
	private String appId;
	private String title;
	private RequestQueue queue;

	/* 搜狐代码 */
	private CyanSdk sdk;

	/**
	 * Set only by a successful topic load of this page and read by CommitCommentSdk. It stays 0
	 * until a load succeeds.
	 */
	private long topicId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_comment_page);
		queue = MainApplication.queue;
		// 搜狐代码
		sdk = CyanSdk.getInstance(this);
		// The "aid" extra is both the topic's source id for the SDK and the aid parameter of the
		// comment URL; "title" becomes the topic title.
		appId = getIntent().getStringExtra("aid");
		title = getIntent().getStringExtra("title");
		findView();
		edtCommentContent.requestFocus();
		intView();
	}

	/**
	 * 初始化搜狐畅言接口
	 */
	private void loadSDk() {
		// Without a connection no load is attempted: the spinner is hidden and the list keeps what
		// it showed before.
		if (NetTool.isConnecting(getApplicationContext())) {
			sdk.loadTopic(appId, NetAddress.getComment(new String[][] { { "aid", appId } }), title, null, 50, 1, null,
					"", 1, 5, new CyanRequestListener<TopicLoadResp>() {
						@Override
						public void onRequestFailed(CyanException e) {
							// 加载失败
							listComment.setVisibility(View.VISIBLE);
							barComment.setVisibility(View.GONE);
						}

						@Override
						public void onRequestSucceeded(TopicLoadResp resp) {
							/**
							 * 使用返回的话题数据
							 * resp.topic_id;//话题id
							 * resp.comments;// 评论
							 */
							topicId = resp.topic_id;

							barComment.setVisibility(View.GONE);
							List<Comment> listComments = resp.comments;
							// Clearing first makes a reload replace the rows instead of appending
							// duplicates of comments already shown.
							listData.clear();
							if (listComments != null) {
								for (Comment comment : listComments) {
									// Comments that carry nested comments map to null and are left
									// out, so only comments without nested ones become rows.
									if (getListItemData(comment) != null) {
										listData.add(getListItemData(comment));
									}

								}
							}
							// With no rows the layout's empty view is attached instead of building
							// an adapter.
							if (listData == null || listData.size() == 0) {
								listComment.setEmptyView(empeyView);
							} else {
								listComment.setAdapter(
										new AppCommentAdapter(CommentListActivity.this, listData, listComment, appId, topicId));
								listComment.setVisibility(View.VISIBLE);
								barComment.setVisibility(View.GONE);
							}
						}
					});
		} else {
			listComment.setVisibility(View.VISIBLE);
			barComment.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns null when the comment's own comments list is non-empty, otherwise a row map; "id"
	 * and "commendid" both hold comment_id, and "time" is create_time wrapped in a Date and
	 * formatted by sdf.
	 */
	private HashMap<String, Object> getListItemData(Comment comment) {
		HashMap<String, Object> item = new HashMap<String, Object>();

		// 暂时不显示层
		if (comment.comments.size() != 0)
		{
			item = null;
		} else {
			item.put("usericon", comment.passport.img_url);
			item.put("id", comment.comment_id);
			item.put("nickname", comment.passport.nickname);
			item.put("score", comment.score);
			item.put("commendid", comment.comment_id);
			item.put("count", comment.support_count);
			item.put("time", sdf.format(new Date(comment.create_time)));
			item.put("content", comment.content);
			item.put("from", comment.ip_location);
			item.put("reply_count", comment.reply_count);
		}

		return item;
	}

	private void findView() {
		listComment = (ListView) findViewById(R.id.app_comment_list);
		barComment = (ProgressBar) findViewById(R.id.loading_tishi);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		edtCommentContent = (EditText) findViewById(R.id.et_comment_content);
		btnCommit = (Button) findViewById(R.id.btn_send);
	}

	private void intView() {
		empeyView = findViewById(R.id.emety);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentListActivity.this.finish();

			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Length counts the chars of the raw text: "abcd" (4) shows the toast and nothing
				// is sent, while "abcde" (5) goes on to CommitCommentSdk.
				if (edtCommentContent.getText().toString().length() < 5) {
					Toast.makeText(getApplicationContext(), "评论最少5个字哦", Toast.LENGTH_SHORT).show();
				} else {
					// 评分
					CommitCommentSdk();
				}
				// Runs after either branch, so the empty view is attached whether or not a comment
				// was sent.
				listComment.setEmptyView(empeyView);
			}
		});
	}

	private ProgressDialog mProDialog;

	/**
	 * 提交评论接口
	 */
	private void CommitCommentSdk() {
		// The dialog is cancelable and is dismissed on every path below: success, failure, no
		// network, SDK exception and no stored uid.
		mProDialog = ProgressDialog.show(CommentListActivity.this, null, "正在发送,请稍等...", true, true);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtCommentContent.getWindowToken(), 0);
		// A uid of -1, the default when none is stored, opens LoginActivity instead of posting;
		// the list reloads in onResume on return.
		if (this.getSharedPreferences("famineassist", Context.MODE_PRIVATE).getInt("uid", -1) != -1) {
			/* 评论接口 */
			try {
				if (NetTool.isConnecting(getApplicationContext())) {
					// Posts the field's current text to the topic recorded by the last successful
					// load.
					sdk.submitComment(topicId, edtCommentContent.getText().toString(), 0, "", 42, 5, "metadata", new CyanRequestListener<SubmitResp>() {
						@Override
						public void onRequestSucceeded(SubmitResp resp) {
							mProDialog.dismiss();
							Toast.makeText(CommentListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							// Reloading makes the new comment appear; the field is cleared only on
							// success, so a failed post keeps the text.
							loadSDk();
							edtCommentContent.setText("");
						}

						@Override
						public void onRequestFailed(CyanException e) {
							mProDialog.dismiss();
							Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
						}
					}

					);

				} else {
					mProDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络断开啦", Toast.LENGTH_SHORT).show();
				}

			} catch (CyanException e) {
				// submitComment can throw CyanException before any callback; the message asks the
				// user to check the phone's time and time zone.
				mProDialog.dismiss();
				Toast.makeText(CommentListActivity.this, "请检查手机时间和时区是否正确", Toast.LENGTH_SHORT).show();
			}
		} else {
			mProDialog.dismiss();
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels requests in the shared queue tagged with this activity, so their responses are
		// not delivered after it stops.
		queue.cancelAll(this);
	}

	private void showData() {
		/**
		 * 调用SDK加载评论
		 */
		loadSDk();
	}

	/**
	 * 重写主要生命周期
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including the return from LoginActivity, reloads the comments.
		showData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
