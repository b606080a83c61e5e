/*
 * Pairs a hot search keyword, the app name, with its icon URL; both start null and are filled
 * through setters.
 */
package cn.lorvaria.shenyou.data;

/**
 * 热门游戏关键字
 */
public class SearchHotData {
	private String appName;
	private String icon_url;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
}
