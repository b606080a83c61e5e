/*
 * Mutable holder for one article's detail, filled field by field through setters; list holds the
 * body as strings.
 */
package cn.lorvaria.shenyou.data;

import java.util.List;

/**
 * 文章详情
 */
public class NewsDetailInfo {
	private String aid;
	private String title;
	private String url;
	private String pubdate;
	/**
	 * Stays null until setList is called, and setList keeps the caller's list itself rather than a
	 * copy.
	 */
	private List<String> list;

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
