/*
 * Part of the web API stand-in: the stored articles that the article calls of several modules
 * answer from. Seeds: stub/seed/articles.json (the guide's lists) and stub/seed/articles_video.json
 * (articles with videos). Fields: aid, typeid, arcenumid, sid, title, shorttitle, description, litpic,
 * pubdate (seconds), arcurl, body (HTML), videos (URLs), ding, cai.
 */
package stub.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleStore {
	private final List<JSONObject> articles = new ArrayList<JSONObject>();

	ArticleStore() {
		for (String name : new String[] { "articles", "articles_video" }) {
			JSONArray seed = ApiServer.seed(name);
			for (int i = 0; i < seed.length(); i++) {
				articles.add(seed.optJSONObject(i));
			}
		}
	}

	/** The article with this aid, or null. */
	public synchronized JSONObject find(String aid) {
		for (JSONObject a : articles) {
			if (a.optString("aid").equals(aid)) {
				return a;
			}
		}
		return null;
	}

	/** All articles, newest first. */
	public synchronized List<JSONObject> all() {
		List<JSONObject> list = new ArrayList<JSONObject>(articles);
		java.util.Collections.sort(list, (a, b) -> Long.compare(b.optLong("pubdate"), a.optLong("pubdate")));
		return list;
	}
}
