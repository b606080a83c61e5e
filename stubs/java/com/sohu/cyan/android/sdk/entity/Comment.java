/* Stand-in for the Changyan comment SDK (com.sohu.cyan): one comment of a topic, with its author and replies. */
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {

	/** Author of a comment. */
	public static class Passport {
		public String img_url;
		public String nickname;
	}

	public long comment_id;
	public String content;
	/** Creation time, epoch milliseconds. */
	public long create_time;
	public int score;
	public int support_count;
	public int reply_count;
	/** Where the comment was sent from; empty when unknown. */
	public String ip_location = "";
	public Passport passport = new Passport();
	/** Replies to this comment. */
	public List<Comment> comments = new ArrayList<Comment>();
}
