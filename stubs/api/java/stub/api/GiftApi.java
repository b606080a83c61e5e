/*
 * Stand-in for the gift-card calls of the app's web API (index.php?m=apizhushou on ka.example,
 * ka.appsite.example and gifts.example): the gift lists (a=lists), the hot games (getHotGame), a gift's
 * detail (view), claiming a card number (linghao2), the numbers others claimed (taohao) and each user's
 * card box (cardbox, cardboxdele). Gifts, their pools of card numbers and the claimed cards come from
 * stub/seed/gifts.json. Calls to ka.example are signed: gamedogkey = md5(md5(key) + time); errcode -1
 * when time is far from the stand-in's clock, -2 when the key does not match.
 */
package stub.api;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftApi implements ApiServer.Module {
	private static final List<String> ACTIONS = Arrays.asList("lists", "gethotgame", "view", "linghao2", "taohao",
			"cardbox", "cardboxdele");
	/** How far (seconds) a signed call's time may be from the stand-in's clock. */
	private static final long TIME_WINDOW = 300;
	/** The key the app signs with (Md5Tool.keyvalue); tests may change it. */
	public String key = "KEYVALUE_PLACEHOLDER";

	private final ApiServer server;
	/** Newest first (by begin date). */
	private final List<JSONObject> gifts = new ArrayList<JSONObject>();
	private int nextCardId = 1;

	GiftApi(ApiServer server) {
		this.server = server;
		JSONArray seed = ApiServer.seed("gifts");
		for (int i = 0; i < seed.length(); i++) {
			JSONObject g = seed.optJSONObject(i);
			gifts.add(g);
			JSONArray claimed = g.optJSONArray("claimed");
			for (int j = 0; j < claimed.length(); j++) {
				nextCardId = Math.max(nextCardId, claimed.optJSONObject(j).optInt("id") + 1);
			}
		}
		Collections.sort(gifts, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optString("begin").compareTo(a.optString("begin"));
				return c != 0 ? c : b.optInt("aid") - a.optInt("aid");
			}
		});
	}

	@Override
	public synchronized Object handle(ApiServer.Call call) throws Exception {
		String a = call.param("a", "").toLowerCase();
		if (!call.path.endsWith("/index.php") || !"apizhushou".equalsIgnoreCase(call.param("m"))
				|| !ACTIONS.contains(a)) {
			return null;
		}
		if ("ka.example".equals(call.host)) {
			long time;
			try {
				time = Long.parseLong(call.param("time", ""));
			} catch (NumberFormatException e) {
				time = 0;
			}
			if (Math.abs(time - server.now()) > TIME_WINDOW) {
				return refuse(-1, "时间不一致");
			}
			if (!md5(md5(key) + call.param("time")).equals(call.param("gamedogkey"))) {
				return refuse(-2, "key不存在");
			}
		}
		int uid = call.intParam("uid", -1);
		if (a.equals("lists")) {
			return lists(call.intParam("did", 0), call.param("keyword", "").trim().toLowerCase(),
					call.intParam("page", 1), call.intParam("pageSize", 20));
		} else if (a.equals("gethotgame")) {
			return hotGames();
		} else if (a.equals("view")) {
			return view(gift(call.intParam("id", 0)));
		} else if (a.equals("linghao2")) {
			return claim(gift(call.intParam("id", 0)), uid);
		} else if (a.equals("taohao")) {
			return taohao(gift(call.intParam("id", 0)));
		} else if (a.equals("cardbox")) {
			return cardBox(uid, call.intParam("page", 1));
		}
		return new JSONObject().put("result", deleteCard(uid, call.intParam("id", 0)));
	}

	/** A refused call: errcode and msg, with the empty fields the app's parsers look for. */
	private static JSONObject refuse(int errcode, String msg) throws Exception {
		return new JSONObject().put("errcode", errcode).put("msg", msg).put("next", false)
				.put("data", new JSONArray()).put("result", false);
	}

	/** kstate=4 (the only value the app sends) means gifts of every state; did and keyword filter. */
	private JSONObject lists(int did, String keyword, int page, int pageSize) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : gifts) {
			if ((did == 0 || g.getInt("did") == did) && (keyword.isEmpty()
					|| g.getString("title").toLowerCase().contains(keyword)
					|| g.getString("dname").toLowerCase().contains(keyword))) {
				found.add(new JSONObject().put("aid", g.getInt("aid")).put("shorttitle", g.getString("title"))
						.put("dname", g.getString("dname")).put("reward", g.getString("reward"))
						.put("icon", g.getString("icon")).put("beginline", g.getString("begin"))
						.put("endline", g.getString("end")).put("status", status(g))
						.put("proportion", proportion(g)));
			}
		}
		return ApiServer.page(found, page, pageSize);
	}

	/** The games of the gifts, most claimed cards first. */
	private JSONObject hotGames() throws Exception {
		final Map<String, Integer> claims = new LinkedHashMap<String, Integer>();
		Map<String, String> icons = new LinkedHashMap<String, String>();
		for (JSONObject g : gifts) {
			String name = g.getString("dname");
			Integer n = claims.get(name);
			claims.put(name, (n == null ? 0 : n) + g.getJSONArray("claimed").length());
			if (!icons.containsKey(name)) {
				icons.put(name, g.getString("icon"));
			}
		}
		List<String> names = new ArrayList<String>(claims.keySet());
		Collections.sort(names, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return claims.get(b) - claims.get(a);
			}
		});
		JSONArray data = new JSONArray();
		for (String name : names) {
			data.put(new JSONObject().put("shorttitle", name).put("icon", icons.get(name)));
		}
		return new JSONObject().put("status", 1).put("data", data);
	}

	private JSONObject view(JSONObject g) throws Exception {
		if (g == null) {
			return new JSONObject().put("status", 0).put("msg", "礼包不存在");
		}
		return new JSONObject().put("title", g.getString("title")).put("dname", g.getString("dname"))
				.put("did", g.getInt("did")).put("dateline", g.getString("begin")).put("endline", g.getString("end"))
				.put("introduction", g.getString("introduction")).put("reward", g.getString("reward"))
				.put("operat", g.getString("operat")).put("icon", g.getString("icon")).put("status", status(g))
				.put("proportion", proportion(g)).put("packagename", g.optString("packagename"))
				.put("versioncode", g.optInt("versioncode"));
	}

	/** Hands the user the next number of the pool: stater "1" with the number, else "0" and why. */
	private JSONObject claim(JSONObject g, int uid) throws Exception {
		String refused = null;
		if (g == null) {
			refused = "礼包不存在";
		} else if (uid <= 0) {
			refused = "请先登录";
		} else if (status(g) == 1) {
			refused = "礼包还未开始领号";
		} else if (status(g) == -3) {
			refused = "礼包已过期";
		} else if (card(g, uid) != null) {
			refused = "您已经领取过该礼包";
		} else if (g.getJSONArray("pool").length() == 0) {
			refused = "礼包已经领完了";
		}
		if (refused != null) {
			return new JSONObject().put("stater", "0").put("number", "").put("msg", refused);
		}
		String number = (String) g.getJSONArray("pool").remove(0);
		g.getJSONArray("claimed").put(new JSONObject().put("id", nextCardId++).put("uid", uid).put("number", number));
		return new JSONObject().put("stater", "1").put("number", number).put("msg", "领号成功");
	}

	/** Three numbers that others claimed, picked at random. */
	private JSONObject taohao(JSONObject g) throws Exception {
		List<String> numbers = new ArrayList<String>();
		JSONArray claimed = g == null ? new JSONArray() : g.getJSONArray("claimed");
		for (int i = 0; i < claimed.length(); i++) {
			numbers.add(claimed.getJSONObject(i).getString("number"));
		}
		Collections.shuffle(numbers);
		JSONArray data = new JSONArray();
		for (int i = 0; i < numbers.size() && i < 3; i++) {
			data.put(new JSONObject().put("number", numbers.get(i)));
		}
		return new JSONObject().put("status", data.length() == 3 ? 1 : 0)
				.put("msg", data.length() == 3 ? "套号成功" : "暂时没有可套的号").put("data", data);
	}

	/** The user's cards, newest first, 10 a page. */
	private JSONObject cardBox(int uid, int page) throws Exception {
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (JSONObject g : gifts) {
			JSONObject c = card(g, uid);
			if (c != null) {
				cards.add(new JSONObject().put("id", String.valueOf(c.getInt("id"))).put("fid", String.valueOf(g.getInt("aid")))
						.put("ftitle", g.getString("title")).put("dname", g.getString("dname"))
						.put("number", c.getString("number")).put("icon", g.getString("icon")));
			}
		}
		Collections.sort(cards, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id"));
			}
		});
		return ApiServer.page(cards, page, 10);
	}

	private boolean deleteCard(int uid, int id) throws Exception {
		for (JSONObject g : gifts) {
			JSONArray claimed = g.getJSONArray("claimed");
			for (int i = 0; i < claimed.length(); i++) {
				if (claimed.getJSONObject(i).getInt("id") == id && claimed.getJSONObject(i).getInt("uid") == uid) {
					claimed.remove(i);
					return true;
				}
			}
		}
		return false;
	}

	/** 1 not begun, -3 over, -2 pool empty (only others' numbers left), 0 numbers to claim. */
	private int status(JSONObject g) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long now = server.now();
		if (day.parse(g.getString("begin")).getTime() / 1000 > now) {
			return 1;
		}
		if (day.parse(g.getString("end")).getTime() / 1000 + 86400 <= now) {
			return -3;
		}
		return g.getJSONArray("pool").length() == 0 ? -2 : 0;
	}

	/** Percent of the card numbers still in the pool. */
	private static int proportion(JSONObject g) throws Exception {
		int left = g.getJSONArray("pool").length();
		int total = left + g.getJSONArray("claimed").length();
		return total == 0 ? 0 : left * 100 / total;
	}

	private JSONObject gift(int aid) {
		for (JSONObject g : gifts) {
			if (g.optInt("aid") == aid) {
				return g;
			}
		}
		return null;
	}

	/** The user's card of this gift, or null. */
	private static JSONObject card(JSONObject g, int uid) throws Exception {
		JSONArray claimed = g.getJSONArray("claimed");
		for (int i = 0; i < claimed.length(); i++) {
			if (claimed.getJSONObject(i).getInt("uid") == uid) {
				return claimed.getJSONObject(i);
			}
		}
		return null;
	}

	/** The user's cards, for tests. */
	public synchronized List<String> cards(int uid) throws Exception {
		List<String> numbers = new ArrayList<String>();
		for (JSONObject g : gifts) {
			JSONObject c = card(g, uid);
			if (c != null) {
				numbers.add(c.getString("number"));
			}
		}
		return numbers;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
