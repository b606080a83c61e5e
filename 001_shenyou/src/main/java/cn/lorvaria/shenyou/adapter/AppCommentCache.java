/*
 * Holds the views of one inflated comment row and looks each one up by id only on first request,
 * keeping the result for later calls. AppCommentAdapter stores one instance as a row's tag, so a
 * reused row skips the id lookups.
 */
package cn.lorvaria.shenyou.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ast.qjnn.R;

public class AppCommentCache {
	/**
	 * Root of the row; every getter searches beneath it.
	 */
	private final View baseView;
	private TextView nameTextView;
	private TextView commentTextView;
	private TextView timeTextView;
	private TextView dingNum;
	private ImageView starImgView;
	private ImageView userIcon;

	private TextView fromTextView;
	private Button dingBtn;

	public ImageView getUserIcon() {
		if (userIcon == null) {
			// If findViewById returns null the field stays null, and the next call searches again.
			userIcon = (ImageView) baseView.findViewById(R.id.iv_user_icon);
		}
		return userIcon;
	}

	public TextView getFromtxt() {
		if (fromTextView == null) {
			fromTextView = (TextView) baseView.findViewById(R.id.form);
		}
		return fromTextView;
	}

	public Button getDingBtn() {
		if (dingBtn == null) {
			dingBtn = (Button) baseView.findViewById(R.id.ding);
		}
		return dingBtn;
	}

	public TextView getDingNum() {
		if (dingNum == null) {
			dingNum = (TextView) baseView.findViewById(R.id.ding_count);
		}
		return dingNum;
	}

	/**
	 * The constructor does no lookups; each view is found lazily by its own getter the first time
	 * it is asked for.
	 */
	public AppCommentCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getStarImgView() {
		if (starImgView == null) {
			starImgView = (ImageView) baseView
					.findViewById(R.id.app_detail_comment_img);
		}
		return starImgView;
	}

	public TextView getNameTextView() {
		if (nameTextView == null) {
			nameTextView = (TextView) baseView
					.findViewById(R.id.app_detail_comment_popname);
		}
		return nameTextView;
	}

	public TextView getCommentTextView() {
		if (commentTextView == null) {
			commentTextView = (TextView) baseView
					.findViewById(R.id.app_detail_comment_neirong);
		}
		return commentTextView;
	}

	public TextView getTimeTextView() {
		if (timeTextView == null) {
			timeTextView = (TextView) baseView
					.findViewById(R.id.app_detail_comment_time);
		}
		return timeTextView;
	}

}
