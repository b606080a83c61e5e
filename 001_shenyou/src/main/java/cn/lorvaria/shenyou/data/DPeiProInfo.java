/*
 * Holds one clothing item: its rating strings per style, category names, a count score, five
 * further ints and a checked flag. Identity rests on id alone, so lists and hash sets treat two
 * objects with the same id as the same item whatever their other fields hold.
 */
package cn.lorvaria.shenyou.data;

/**
 * 搭配服饰:属性评级、所属分类与按当前属性算出的估值分
 */
public class DPeiProInfo {
	private int id;
	private String name;
	private String clazz;
	private String label;
	/**
	 * types is the category text CheckClothAdapter shows; type is a separate field.
	 */
	private String types;
	private String type;
	private String gorgeous;
	private String simple;
	private String grace;
	private String lively;
	private String mature;
	private String lovely;
	private String sexy;
	private String pure;
	private String cool;
	private String warm;
	private String gain;
	/**
	 * Shown by CheckClothAdapter as the row's score.
	 */
	private int count;
	private int countz1;
	private int countz2;
	private int countz3;
	private int countz4;
	private int countz5;
	/**
	 * Not part of equals or hashCode, so toggling it does not change how the item is found in a
	 * collection.
	 */
	private boolean ischeck;

	/**
	 * Leaves every field at 0, null or false for filling through setters.
	 */
	public DPeiProInfo() {
	}

	/**
	 * Sets only id, name, count, clazz, types and countz1 to countz5; label, type, gain and the
	 * ten rating strings stay null.
	 */
	public DPeiProInfo(int id, String name, int count, String clazz, String types, int countz1, int countz2, int countz3, int countz4, int countz5) {
		this.id = id;
		this.name = name;
		this.count = count;
		this.clazz = clazz;
		this.types = types;
		this.countz1 = countz1;
		this.countz2 = countz2;
		this.countz3 = countz3;
		this.countz4 = countz4;
		this.countz5 = countz5;
	}

	/** 同一件服饰(id相同)视为相等,已选列表按它移除 */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null; e.g. two items with id 7 but different names are equal, so
		// List.remove drops the first one with id 7.
		return o instanceof DPeiProInfo && ((DPeiProInfo) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returning id keeps hashCode consistent with equals.
		return id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Changing the id of an item already in a hash-based set or map leaves it filed under the old
	 * hash, so lookups miss it.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGorgeous() {
		return gorgeous;
	}

	public void setGorgeous(String gorgeous) {
		this.gorgeous = gorgeous;
	}

	public String getSimple() {
		return simple;
	}

	public void setSimple(String simple) {
		this.simple = simple;
	}

	public String getGrace() {
		return grace;
	}

	public void setGrace(String grace) {
		this.grace = grace;
	}

	public String getLively() {
		return lively;
	}

	public void setLively(String lively) {
		this.lively = lively;
	}

	public String getMature() {
		return mature;
	}

	public void setMature(String mature) {
		this.mature = mature;
	}

	public String getLovely() {
		return lovely;
	}

	public void setLovely(String lovely) {
		this.lovely = lovely;
	}

	public String getSexy() {
		return sexy;
	}

	public void setSexy(String sexy) {
		this.sexy = sexy;
	}

	public String getPure() {
		return pure;
	}

	public void setPure(String pure) {
		this.pure = pure;
	}

	public String getCool() {
		return cool;
	}

	public void setCool(String cool) {
		this.cool = cool;
	}

	public String getWarm() {
		return warm;
	}

	public void setWarm(String warm) {
		this.warm = warm;
	}

	public String getGain() {
		return gain;
	}

	public void setGain(String gain) {
		this.gain = gain;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCountz1() {
		return countz1;
	}

	public void setCountz1(int countz1) {
		this.countz1 = countz1;
	}

	public int getCountz2() {
		return countz2;
	}

	public void setCountz2(int countz2) {
		this.countz2 = countz2;
	}

	public int getCountz3() {
		return countz3;
	}

	public void setCountz3(int countz3) {
		this.countz3 = countz3;
	}

	public int getCountz4() {
		return countz4;
	}

	public void setCountz4(int countz4) {
		this.countz4 = countz4;
	}

	public int getCountz5() {
		return countz5;
	}

	public void setCountz5(int countz5) {
		this.countz5 = countz5;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
