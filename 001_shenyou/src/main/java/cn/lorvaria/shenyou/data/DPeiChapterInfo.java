/*
 * Holds a single chapter name through a getter and setter.
 */
package cn.lorvaria.shenyou.data;

/**
 * 关卡(竞技场、章节、联盟)
 */
public class DPeiChapterInfo {
	private String detailname;

	public String getDetailname() {
		return detailname;
	}

	public void setDetailname(String detailname) {
		this.detailname = detailname;
	}
}
