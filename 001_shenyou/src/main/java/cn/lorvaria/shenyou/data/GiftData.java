/*
 * Holds one gift package record made of fifteen values passed to the constructor in a fixed order.
 * Most are read-only through getters, and only cardNo and id have setters, so those two are the
 * only fields that can change after construction.
 */
package cn.lorvaria.shenyou.data;

/**
 * 礼包
 */
public class GiftData {
	private int aid;
	private String title;
	private String beginline;
	private String endline;
	private String content;
	private String reward;
	private String cardNo;
	private int count;
	private int status;
	private int proportion;
	private String icon;
	private String url;
	private int id;
	private int type;
	private String dname;

	/**
	 * Arguments are assigned one-to-one in declaration order. Several neighbouring String
	 * parameters, such as beginline and endline, can be swapped without a compile error, so
	 * callers must keep the order exactly.
	 */
	public GiftData(int aid, String title, String beginline, String endline, String content, String reward, String cardNo, int count, int status, int proportion, String icon, String url, int id, int type, String dname) {
		this.aid = aid;
		this.title = title;
		this.beginline = beginline;
		this.endline = endline;
		this.content = content;
		this.reward = reward;
		this.cardNo = cardNo;
		this.count = count;
		this.status = status;
		this.proportion = proportion;
		this.icon = icon;
		this.url = url;
		this.id = id;
		this.type = type;
		this.dname = dname;
	}

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getBeginline() {
		return beginline;
	}

	public String getEndline() {
		return endline;
	}

	public String getContent() {
		return content;
	}

	public String getReward() {
		return reward;
	}

	public String getCardNo() {
		return cardNo;
	}

	/**
	 * Replaces the card number after construction; no other text field of the record can be
	 * changed.
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getStatus() {
		return status;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public String getDname() {
		return dname;
	}
}
