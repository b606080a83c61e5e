/*
 * Holds one saved outfit as four plain strings filled through setters; no parsing of the
 * comma-joined formats happens here, so readers must split them themselves.
 */
package cn.lorvaria.shenyou.data;

/**
 * 我的套装:名称("名称,日期")、五项属性分、服饰("分类,名称,"…)与总估值
 */
public class DPeiMylistsInfo {
	private String name;
	private String score;
	private String descrition;
	private String remark;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDescrition() {
		return descrition;
	}

	public void setDescrition(String descrition) {
		this.descrition = descrition;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
