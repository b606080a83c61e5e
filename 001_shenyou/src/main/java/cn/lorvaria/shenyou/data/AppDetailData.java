/*
 * Holds an app's detail fields, readable only through getters since nothing here sets them; field
 * names must match the response keys, and missing keys leave fields null, or 0 for rank.
 */
package cn.lorvaria.shenyou.data;

/**
 * 应用详情(m=android&a=view),由Gson按字段名填充
 */
public class AppDetailData {
	private String aid;
	private String name;
	private String icon;
	private int rank;
	private String size;
	private String versions;
	private String description;
	private String[] imgurls;
	private String wlink;

	public String getAid() {
		return aid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getRank() {
		return rank;
	}

	public String getSize() {
		return size;
	}

	public String getVersions() {
		return versions;
	}

	public String getDescription() {
		return description;
	}

	public String[] getImgurls() {
		return imgurls;
	}

	public String getWlink() {
		return wlink;
	}
}
