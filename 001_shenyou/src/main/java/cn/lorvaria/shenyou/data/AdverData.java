/*
 * Holds one start ad as a plain bean; AddDataDao writes five of its fields plus a separate status
 * value to same-named columns and fills all six back in when reading. The fixed serialVersionUID
 * keeps serialized copies compatible while the fields stay the same.
 */
package cn.lorvaria.shenyou.data;

import java.io.Serializable;

/**
 * 启动广告
 */
public class AdverData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int aid;
	private String url;
	private String litpic;
	private String name;
	private String token;
	private int status;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
