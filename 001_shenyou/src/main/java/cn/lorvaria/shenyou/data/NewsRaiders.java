/*
 * Describes one guide article in a list. It is either built empty and filled through setters, or
 * built in one step with all seven String values in constructor order.
 */
package cn.lorvaria.shenyou.data;

/**
 * 攻略文章
 */
public class NewsRaiders {
	/**
	 * Stays null when the no-argument constructor is used and setAid is never called.
	 */
	private String aid;
	private String title;
	private String shortTitle;
	private String desc;
	private String pubdate;
	private String litpic;
	/**
	 * Set only by the seven-argument constructor; no method here changes it afterwards.
	 */
	private String arcurl;

	public NewsRaiders() {
	}

	/**
	 * Parameters map one-to-one to fields in declaration order; since all seven are Strings,
	 * swapping two of them compiles without error.
	 */
	public NewsRaiders(String aid, String title, String shortTitle, String desc, String pubdate, String litpic, String arcurl) {
		this.aid = aid;
		this.title = title;
		this.shortTitle = shortTitle;
		this.desc = desc;
		this.pubdate = pubdate;
		this.litpic = litpic;
		this.arcurl = arcurl;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}
}
