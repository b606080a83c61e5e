/*
 * Stand-in for the love notice board calls of the app's web API (index.php?m=love): a=index lists
 * the posts newest first, paged, only one user's when uid is given; a=create stores a post unless one
 * with the same contact (type and number) is there; a=edit changes a post and moves it up, once a day
 * per post. Posts come from stub/seed/love.json: id, uid, type (0 QQ, 1 WeChat), number, sex, nick,
 * did, game, introduce, senddate (seconds); changed holds the day of the post's last edit.
 */
package stub.api;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoveApi implements ApiServer.Module {
	private final ApiServer server;
	private final List<JSONObject> posts = new ArrayList<JSONObject>();

	LoveApi(ApiServer server) {
		this.server = server;
		JSONArray seed = ApiServer.seed("love");
		for (int i = 0; i < seed.length(); i++) {
			posts.add(seed.optJSONObject(i));
		}
	}

	@Override
	public synchronized Object handle(ApiServer.Call call) throws Exception {
		String action = call.action();
		if (action.equals("love/index")) {
			return list(call.param("uid"), call.intParam("page", 1), call.intParam("pageSize", 20));
		} else if (action.equals("love/create")) {
			return create(call);
		} else if (action.equals("love/edit")) {
			return edit(call);
		}
		return null;
	}

	private JSONObject list(String uid, int page, int pageSize) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : posts) {
			if (uid == null || uid.equals(p.optString("uid"))) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(b.optLong("senddate"), a.optLong("senddate"));
				return c != 0 ? c : Integer.compare(b.optInt("id"), a.optInt("id"));
			}
		});
		return ApiServer.page(found, page, pageSize);
	}

	private JSONObject create(ApiServer.Call call) throws Exception {
		String type = call.param("type", "0");
		String number = call.param("number", "");
		for (JSONObject p : posts) {
			if (p.optString("type").equals(type) && p.optString("number").equals(number)) {
				return new JSONObject().put("status", 0).put("msg", "已存在相似贴");
			}
		}
		int id = 1;
		for (JSONObject p : posts) {
			id = Math.max(id, p.getInt("id") + 1);
		}
		JSONObject post = new JSONObject().put("id", id).put("uid", call.intParam("uid", -1)).put("did", call.param("did", ""));
		posts.add(fill(post, call));
		return new JSONObject().put("status", 1).put("msg", "提交成功");
	}

	private JSONObject edit(ApiServer.Call call) throws Exception {
		JSONObject post = null;
		for (JSONObject p : posts) {
			if (p.optString("id").equals(call.param("id"))) {
				post = p;
			}
		}
		if (post == null) {
			return new JSONObject().put("status", -1).put("msg", "留言不存在");
		}
		String today = Instant.ofEpochSecond(server.now()).atZone(ZoneId.systemDefault()).toLocalDate().toString();
		if (today.equals(post.optString("changed"))) {
			return new JSONObject().put("status", 0).put("msg", "每天只能修改一次");
		}
		fill(post, call).put("changed", today);
		return new JSONObject().put("status", 1).put("msg", "修改成功");
	}

	/** The fields the app sends, and the send time now. */
	private JSONObject fill(JSONObject post, ApiServer.Call call) throws Exception {
		for (String name : new String[] { "type", "number", "sex", "nick", "game", "introduce" }) {
			post.put(name, call.param(name, ""));
		}
		return post.put("senddate", server.now());
	}
}
