/*
 * Holds one carousel entry set once through the constructor; only aid, title and litpic have
 * getters, and aid is kept as a String.
 */
package cn.lorvaria.shenyou.data;

/**
 * 轮播图
 */
public class BannerData {
	private String aid;
	private String title;
	private String description;
	private String litpic;
	private String pubdate;
	private int position;

	public BannerData(String aid, String title, String description, String litpic, String pubdate, int position) {
		this.aid = aid;
		this.title = title;
		this.description = description;
		this.litpic = litpic;
		this.pubdate = pubdate;
		this.position = position;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}
}
