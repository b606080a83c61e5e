/*
 * Stand-in for the start-ad calls of the app's web API: the ad of a place (m=ad&a=view&id=) and the
 * click report (m=statistics&a=index&aid=), answered from stub/seed/ads.json. A report counts the
 * click and answers with the ad's status (1 web page, 2 download, 4 open the URL). The ad images are
 * served from stub/files/.
 */
package stub.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdApi implements ApiServer.Module {
	private final List<JSONObject> ads = new ArrayList<JSONObject>();

	AdApi() {
		JSONArray seed = ApiServer.seed("ads");
		for (int i = 0; i < seed.length(); i++) {
			ads.add(seed.optJSONObject(i));
		}
	}

	@Override
	public synchronized Object handle(ApiServer.Call call) throws Exception {
		if ("ad/view".equals(call.action())) {
			JSONObject ad = find(call.param("id", ""));
			if (ad == null) {
				return new JSONObject().put("status", 0).put("data", new JSONObject());
			}
			JSONObject data = new JSONObject();
			for (String field : new String[] { "aid", "url", "litpic", "name", "token" }) {
				data.put(field, ad.getString(field));
			}
			return new JSONObject().put("status", ad.getInt("status")).put("data", data);
		} else if ("statistics/index".equals(call.action())) {
			JSONObject ad = find(call.param("aid", ""));
			if (ad == null) {
				return new JSONObject().put("status", 0).put("msg", "没有这个广告");
			}
			ad.put("clicks", ad.optInt("clicks") + 1);
			return new JSONObject().put("status", ad.getInt("status")).put("msg", "ok");
		}
		return null;
	}

	/** The ad with this aid, or null. */
	public synchronized JSONObject find(String aid) {
		for (JSONObject ad : ads) {
			if (ad.optString("aid").equals(aid)) {
				return ad;
			}
		}
		return null;
	}
}
