/*
 * Read-only record of one friend-making notice: every stored value is a String set once by the
 * constructor and read back through getters, with no setters.
 */
package cn.lorvaria.shenyou.data;

/**
 * 交友告示
 */
public class LoveData {
	/**
	 * id is a String, not a number, so comparing two notices by id needs equals rather than ==.
	 */
	private String id;
	private String type;
	private String sex;
	private String number;
	private String nick;
	private String did;
	private String introduce;
	private String senddata;

	public LoveData(String id, String type, String sex, String number, String nick, String did, String game, String introduce, String senddata) {
		this.id = id;
		this.type = type;
		this.sex = sex;
		this.number = number;
		this.nick = nick;
		this.did = did;
		this.introduce = introduce;
		this.senddata = senddata;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getSex() {
		return sex;
	}

	public String getNumber() {
		return number;
	}

	public String getNick() {
		return nick;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getSenddata() {
		return senddata;
	}
}
