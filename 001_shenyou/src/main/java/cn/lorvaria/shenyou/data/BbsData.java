/*
 * Holds a forum thread or post, unchanged after construction and read through getters.
 */
package cn.lorvaria.shenyou.data;

/**
 * 论坛帖子
 */
public class BbsData {
	private int pid;
	private int tid;
	private int first;
	private String subject;
	private String dateline;
	private String author;
	private String authoricon;
	/**
	 * views and replies are Strings, not numbers.
	 */
	private String views;
	private String replies;
	private String message;
	private int floor;

	/**
	 * Thread-list form: pid, first and floor stay 0 and message stays null, so getMessage and
	 * getFloor return those defaults.
	 */
	public BbsData(int tid, String subject, String dateline, String author, String authoricon, String views, String replies) {
		this.tid = tid;
		this.subject = subject;
		this.dateline = dateline;
		this.author = author;
		this.authoricon = authoricon;
		this.views = views;
		this.replies = replies;
	}

	/**
	 * Full post form with all eleven fields; argument order matters, since several neighbouring
	 * parameters are Strings.
	 */
	public BbsData(int pid, int tid, int first, String subject, String dateline, String author, String authoricon, String views, String replies, String message, int floor) {
		this.pid = pid;
		this.tid = tid;
		this.first = first;
		this.subject = subject;
		this.dateline = dateline;
		this.author = author;
		this.authoricon = authoricon;
		this.views = views;
		this.replies = replies;
		this.message = message;
		this.floor = floor;
	}

	public String getSubject() {
		return subject;
	}

	public String getDateline() {
		return dateline;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthoricon() {
		return authoricon;
	}

	public String getViews() {
		return views;
	}

	public String getReplies() {
		return replies;
	}

	public String getMessage() {
		return message;
	}

	public int getFloor() {
		return floor;
	}
}
