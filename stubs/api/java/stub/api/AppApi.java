/*
 * Stand-in for the app-store calls of the app's web API (index.php?m=android): the list of an app
 * collection (a=lists, by typeid, paged by page / pageSize), an app's detail (a=view, by aid) and an
 * app's download (a=download, by aid with its token). Apps come from stub/seed/apps.json (id, typeid,
 * title, icon, version, versioncode, size, rank, description, screenshots, token, file); the download
 * files are in stub/files/ and are also served by their own URL (wlink).
 */
package stub.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppApi implements ApiServer.Module {
	private final List<JSONObject> apps = new ArrayList<JSONObject>();

	AppApi() {
		JSONArray seed = ApiServer.seed("apps");
		for (int i = 0; i < seed.length(); i++) {
			apps.add(seed.optJSONObject(i));
		}
	}

	@Override
	public synchronized Object handle(ApiServer.Call call) throws Exception {
		String action = call.action();
		if (action.equals("android/lists")) {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject app : apps) {
				if (app.getString("typeid").equals(call.param("typeid", ""))) {
					items.add(listItem(app));
				}
			}
			return ApiServer.page(items, call.intParam("page", 1), call.intParam("pageSize", 20));
		} else if (action.equals("android/view")) {
			JSONObject app = find(call.param("aid", ""));
			if (app == null) {
				return new JSONObject().put("status", 0).put("msg", "应用不存在");
			}
			return new JSONObject().put("aid", app.getString("id")).put("name", app.getString("title"))
					.put("icon", app.getString("icon")).put("rank", app.getInt("rank"))
					.put("size", app.get("size")).put("versions", app.getString("version"))
					.put("description", app.getString("description")).put("imgurls", app.getJSONArray("screenshots"))
					.put("wlink", wlink(app));
		} else if (action.equals("android/download")) {
			JSONObject app = find(call.param("aid", ""));
			if (app == null || !app.getString("token").equals(call.param("token"))) {
				return new JSONObject().put("status", 0).put("msg", "下载地址无效");
			}
			return new ApiServer.Reply("application/vnd.android.package-archive",
					ApiServer.readAll(AppApi.class.getResourceAsStream("/stub/files/" + app.getString("file"))));
		}
		return null;
	}

	/** The address of the app's download file. */
	private static String wlink(JSONObject app) throws Exception {
		return "http://appstore.example/apk/" + app.getString("file");
	}

	/** The app with this id, or null. */
	private JSONObject find(String id) {
		for (JSONObject app : apps) {
			if (app.optString("id").equals(id)) {
				return app;
			}
		}
		return null;
	}

	// 列表项:NetAddress.getAppList读取的字段
	private static JSONObject listItem(JSONObject app) throws Exception {
		return new JSONObject().put("id", app.getInt("id")).put("classid", app.getInt("typeid")).put("did", 0)
				.put("title", app.getString("title")).put("token", app.getString("token"))
				.put("icon", app.getString("icon")).put("versions", app.getString("version"))
				.put("channel", "").put("appkey", "").put("typename", "").put("remark", app.getString("description"))
				.put("zq", "").put("rank", String.valueOf(app.getInt("rank")))
				.put("versioncode", String.valueOf(app.getInt("versioncode"))).put("size", app.get("size"))
				.put("zt", false).put("ka", false);
	}
}
