/*
 * Holds one category button; ischeck is the only field that can change after construction, and
 * DPbtnlistAdapter colours the row by it. id is stored without a getter.
 */
package cn.lorvaria.shenyou.data;

/**
 * 搭配页左侧的分类按钮:显示名、查询用的饰品分类名、是否已选
 */
public class ClothData {
	private int id;
	private String name;
	private String nameOrnaments;
	private boolean ischeck;

	public ClothData(int id, String name, String nameOrnaments, boolean ischeck) {
		this.id = id;
		this.name = name;
		this.nameOrnaments = nameOrnaments;
		this.ischeck = ischeck;
	}

	public String getName() {
		return name;
	}

	public String getNameOrnaments() {
		return nameOrnaments;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
