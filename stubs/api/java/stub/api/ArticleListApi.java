/*
 * Stand-in for the article list calls of the app's web API, on whichever host the screens name:
 * m=Article&a=lists (the stored articles of one typeid, arcenumid or sid, those with the keyword in
 * their title, newest first, a page of pageSize from page) and the zone's hot search words
 * m=zhuanqu&a=getZqKeyword&did= (stub/seed/zq_keywords.json).
 */
package stub.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListApi implements ApiServer.Module {
	/** The fields of a list row, as the app's list parsers read them. */
	private static final String[] ROW = { "aid", "typeid", "arcenumid", "title", "shorttitle", "description", "litpic",
			"pubdate", "arcurl" };
	private final ArticleStore articles;
	private final JSONArray keywords = ApiServer.seed("zq_keywords");

	ArticleListApi(ArticleStore articles) {
		this.articles = articles;
	}

	@Override
	public Object handle(ApiServer.Call call) throws Exception {
		if (call.action().equals("article/lists")) {
			return lists(call);
		} else if (call.action().equals("zhuanqu/getzqkeyword")) {
			JSONArray data = new JSONArray();
			for (int i = 0; i < keywords.length(); i++) {
				JSONObject k = keywords.getJSONObject(i);
				if (k.optString("did").equals(call.param("did", ""))) {
					data.put(k.getString("keyword"));
				}
			}
			return new JSONObject().put("status", 1).put("data", data);
		}
		return null;
	}

	private JSONObject lists(ApiServer.Call call) throws Exception {
		String keyword = call.param("keyword", "").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : articles.all()) {
			boolean match = a.optString("title").contains(keyword);
			for (String field : new String[] { "typeid", "arcenumid", "sid" }) {
				String value = call.param(field, "");
				match &= value.isEmpty() || value.equals(a.optString(field));
			}
			if (match) {
				found.add(new JSONObject(a, ROW));
			}
		}
		return ApiServer.page(found, call.intParam("page", 1), call.intParam("pageSize", 20));
	}
}
