/*
 * Holds a collected article as a mutable bean; CollectDao persists only aid, title, litpic and
 * pubdate, so shortTitle, desc and arcurl, which have setters but no getters, live only in memory.
 */
package cn.lorvaria.shenyou.data;

/**
 * 收藏的文章
 */
public class CollectData {
	/**
	 * Boxed, so it stays null until set.
	 */
	private Integer aid;
	private String title;
	private String shortTitle;
	private String desc;
	private String litpic;
	private String arcurl;
	private String pubdate;

	public Integer getAid() {
		return aid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setArcurl(String arcurl) {
		this.arcurl = arcurl;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}
