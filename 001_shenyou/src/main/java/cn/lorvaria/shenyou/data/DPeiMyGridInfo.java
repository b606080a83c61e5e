/*
 * Holds one item's type and name, fixed at construction; DPeiMydetailsAdapter shows both.
 */
package cn.lorvaria.shenyou.data;

/**
 * 套装详情中的一件服饰
 */
public class DPeiMyGridInfo {
	private String type;
	private String name;

	public DPeiMyGridInfo(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
