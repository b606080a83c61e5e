/*
 * Stand-in for the account calls of the app's web API: login (pass.portal.example/user/loginjsonp/),
 * registration (/api2/reg/) and the password reset mail (bbs.example/member.php?mod=lostpasswd).
 * Users come from stub/seed/users.json; a registration adds one.
 */
package stub.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountApi implements ApiServer.Module {
	private final List<JSONObject> users = new ArrayList<JSONObject>();

	AccountApi() {
		JSONArray seed = ApiServer.seed("users");
		for (int i = 0; i < seed.length(); i++) {
			users.add(seed.optJSONObject(i));
		}
	}

	@Override
	public synchronized Object handle(ApiServer.Call call) throws Exception {
		if (call.path.startsWith("/user/loginjsonp")) {
			return login(call.param("passUserid", ""), call.param("passPwd", ""));
		} else if (call.path.startsWith("/api2/reg")) {
			return register(call.param("email", ""), call.param("password", ""), call.param("username", ""));
		} else if (call.path.endsWith("/member.php") && "lostpasswd".equals(call.param("mod"))) {
			return find("email", call.param("email", "")) == null
					? new JSONObject().put("status", 0).put("msg", "该邮箱没有注册")
					: new JSONObject().put("status", 1).put("msg", "密码已发送到您的邮箱");
		}
		return null;
	}

	private JSONObject login(String name, String password) throws Exception {
		JSONObject user = find("username", name);
		if (user == null) {
			user = find("email", name);
		}
		if (user == null) {
			return new JSONObject().put("status", -1).put("msg", "用户不存在");
		}
		if (!user.getString("password").equals(password)) {
			return new JSONObject().put("status", -2).put("msg", "密码错误");
		}
		return new JSONObject().put("status", 1).put("info",
				new JSONObject().put("uid", String.valueOf(user.getInt("uid"))).put("username", user.getString("username")));
	}

	private JSONObject register(String email, String password, String username) throws Exception {
		if (find("email", email) != null) {
			return new JSONObject().put("status", -1).put("msg", "该邮箱已被注册");
		}
		if (find("username", username) != null) {
			return new JSONObject().put("status", -2).put("msg", "该昵称已被使用");
		}
		int uid = 1;
		for (JSONObject u : users) {
			uid = Math.max(uid, u.getInt("uid") + 1);
		}
		users.add(new JSONObject().put("uid", uid).put("username", username).put("email", email).put("password", password));
		return new JSONObject().put("status", uid);
	}

	/** The user whose field equals value, or null. */
	public synchronized JSONObject find(String field, String value) {
		for (JSONObject u : users) {
			if (value.equalsIgnoreCase(u.optString(field))) {
				return u;
			}
		}
		return null;
	}
}
