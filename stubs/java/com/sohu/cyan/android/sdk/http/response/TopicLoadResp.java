/* Stand-in for the Changyan comment SDK (com.sohu.cyan): answer of CyanSdk.loadTopic. */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

public class TopicLoadResp {

	public long topic_id;
	/** The topic's comments, newest first. */
	public List<Comment> comments = new ArrayList<Comment>();
	/** The most supported comments, most support first. */
	public List<Comment> hots = new ArrayList<Comment>();
}
