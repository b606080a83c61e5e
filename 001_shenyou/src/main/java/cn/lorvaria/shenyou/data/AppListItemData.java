/*
 * Holds one app list entry built through a single 18-argument constructor; only id, name, imageUrl
 * and token can be read back, and the rest are stored without getters.
 */
package cn.lorvaria.shenyou.data;

/**
 * 应用列表的一项
 */
public class AppListItemData {
	private int id;
	private String name;
	private String shortTitle;
	private String imageUrl;
	private String version;
	private float size;
	private int star;
	private int classid;
	private String token;
	private String previewImageList;
	private int versionCode;
	private boolean zt;
	private boolean ka;
	private String versionName;
	private String alias;
	private int did;
	private String zq;
	private String packageName;

	/**
	 * Many neighbouring parameters share a type, several Strings and ints, so swapping two of them
	 * still compiles; callers must keep this exact order.
	 */
	public AppListItemData(int id, String name, String shortTitle, String imageUrl, String version, float size,
			int star, int classid, String token, String previewImageList, int versionCode, boolean zt, boolean ka,
			String versionName, String alias, int did, String zq, String packageName) {
		this.id = id;
		this.name = name;
		this.shortTitle = shortTitle;
		this.imageUrl = imageUrl;
		this.version = version;
		this.size = size;
		this.star = star;
		this.classid = classid;
		this.token = token;
		this.previewImageList = previewImageList;
		this.versionCode = versionCode;
		this.zt = zt;
		this.ka = ka;
		this.versionName = versionName;
		this.alias = alias;
		this.did = did;
		this.zq = zq;
		this.packageName = packageName;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getToken() {
		return token;
	}
}
