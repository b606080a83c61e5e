/* Stand-in for the Changyan comment SDK (com.sohu.cyan): topics and comments kept in memory, answers delivered on the main thread. */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {

	public enum CommentActionType {
		DING
	}

	private static class Topic {
		long id;
		/** Top-level comments, oldest first. */
		final List<Comment> comments = new ArrayList<Comment>();
	}

	private static CyanSdk instance;
	private static Context instanceOwner;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, Topic> topicsBySource = new HashMap<String, Topic>();
	private final Map<Long, Topic> topicsById = new HashMap<Long, Topic>();
	private long nextTopicId = 1;
	private long nextCommentId = 1;
	private AccountInfo account;

	private CyanSdk() {
	}

	/** The one instance shared by the whole application (a new application gets a fresh one). */
	public static synchronized CyanSdk getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (instance == null || instanceOwner != app) {
			instance = new CyanSdk();
			instanceOwner = app;
		}
		return instance;
	}

	/** Remembers the logged-in user, whose name and avatar go on later comments. */
	public synchronized void setAccountInfo(final AccountInfo info, final CallBack callBack) {
		account = info;
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.success();
				}
			}
		});
	}

	/**
	 * Loads the topic for topicSourceId (the article id), creating it on first load. Answers with
	 * at most pageSize comments, newest first, and at most hotSize hot comments (those with
	 * support, most supported first). The url, title, category, order, style, depth and sub-size
	 * arguments do not change what is answered.
	 */
	public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle,
			String topicCategoryId, int pageSize, int hotSize, String orderBy, String style,
			int depth, int subSize, CyanRequestListener<TopicLoadResp> listener) {
		if (topicSourceId == null || topicSourceId.length() == 0) {
			fail(listener, new CyanException("topic source id is empty"));
			return;
		}
		Topic topic = topicsBySource.get(topicSourceId);
		if (topic == null) {
			topic = new Topic();
			topic.id = nextTopicId++;
			topicsBySource.put(topicSourceId, topic);
			topicsById.put(topic.id, topic);
		}
		TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = topic.id;
		List<Comment> newestFirst = new ArrayList<Comment>(topic.comments);
		Collections.reverse(newestFirst);
		resp.comments.addAll(limit(newestFirst, pageSize));
		List<Comment> hots = new ArrayList<Comment>();
		for (Comment comment : newestFirst) {
			if (comment.support_count > 0) {
				hots.add(comment);
			}
		}
		Collections.sort(hots, new Comparator<Comment>() {
			@Override
			public int compare(Comment a, Comment b) {
				return b.support_count - a.support_count;
			}
		});
		resp.hots.addAll(limit(hots, hotSize));
		succeed(listener, resp);
	}

	/**
	 * Adds a comment by the account set through setAccountInfo to topic topicId (the app sends
	 * no replies: replyId is always 0). Fails through the listener when nobody is logged in or
	 * the topic is unknown; throws when the content is empty.
	 */
	public synchronized void submitComment(long topicId, String content, long replyId,
			String attachUrl, int from, int score, String metadata,
			CyanRequestListener<SubmitResp> listener) throws CyanException {
		if (content == null || content.trim().length() == 0) {
			throw new CyanException("content is empty");
		}
		if (account == null) {
			fail(listener, new CyanException("not logged in"));
			return;
		}
		Topic topic = topicsById.get(topicId);
		if (topic == null) {
			fail(listener, new CyanException("topic not found: " + topicId));
			return;
		}
		Comment comment = new Comment();
		comment.comment_id = nextCommentId++;
		comment.content = content;
		comment.create_time = System.currentTimeMillis();
		comment.score = score;
		comment.passport.nickname = account.nickname;
		comment.passport.img_url = account.img_url;
		topic.comments.add(comment);
		succeed(listener, new SubmitResp());
	}

	/** DING adds one to the comment's support count and answers with the new count. */
	public synchronized void commentAction(long topicId, long commentId, CommentActionType type,
			CyanRequestListener<CommentActionResp> listener) throws CyanException {
		if (type == null) {
			throw new CyanException("action type is empty");
		}
		Topic topic = topicsById.get(topicId);
		Comment comment = topic == null ? null : find(topic.comments, commentId);
		if (comment == null) {
			fail(listener, new CyanException("comment not found: " + commentId));
			return;
		}
		comment.support_count++;
		CommentActionResp resp = new CommentActionResp();
		resp.count = comment.support_count;
		succeed(listener, resp);
	}

	private static List<Comment> limit(List<Comment> list, int max) {
		return max > 0 && list.size() > max ? list.subList(0, max) : list;
	}

	private static Comment find(List<Comment> comments, long commentId) {
		for (Comment comment : comments) {
			if (comment.comment_id == commentId) {
				return comment;
			}
		}
		return null;
	}

	private <T> void succeed(final CyanRequestListener<T> listener, final T resp) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRequestSucceeded(resp);
				}
			}
		});
	}

	private void fail(final CyanRequestListener<?> listener, final CyanException e) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRequestFailed(e);
				}
			}
		});
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
