/*
 * Stand-in for the article detail calls of the app's web API (index.php?m=Article on any host):
 * a=view (the article's fields and its video URLs), a=show (the article's HTML page), a=getDing
 * (its ding/cai counts) and a=setDing&type=good|bad (counts one more ding or cai). Answers from
 * the shared ArticleStore, whose ding and cai fields the votes change.
 */
package stub.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleDetailApi implements ApiServer.Module {
	private final ArticleStore store;

	ArticleDetailApi(ArticleStore store) {
		this.store = store;
	}

	@Override
	public Object handle(ApiServer.Call call) throws Exception {
		String action = call.action();
		if (!action.startsWith("article/")) {
			return null;
		}
		JSONObject article = store.find(call.param("aid", ""));
		switch (action) {
		case "article/view":
			return article == null ? missing() : view(article);
		case "article/show":
			return article == null ? missing() : new ApiServer.Reply("text/html; charset=utf-8", page(article).getBytes("UTF-8"));
		case "article/getding":
			synchronized (store) {
				return article == null ? missing() : new JSONObject().put("status", 1).put("data", new JSONObject()
						.put("goodpost", String.valueOf(article.optInt("ding"))).put("badpost", String.valueOf(article.optInt("cai"))));
			}
		case "article/setding":
			String field = "good".equals(call.param("type")) ? "ding" : "bad".equals(call.param("type")) ? "cai" : null;
			if (article == null || field == null) {
				return new JSONObject().put("status", 0).put("data", 0);
			}
			synchronized (store) {
				article.put(field, article.optInt(field) + 1);
			}
			return new JSONObject().put("status", 1).put("data", 1);
		}
		return null;
	}

	private static JSONObject missing() throws Exception {
		return new JSONObject().put("status", 0).put("msg", "文章不存在");
	}

	private static JSONObject view(JSONObject article) throws Exception {
		JSONArray videos = article.optJSONArray("videos");
		return new JSONObject().put("status", 1).put("aid", article.getString("aid")).put("title", article.getString("title"))
				.put("url", article.optString("arcurl")).put("pubdate", String.valueOf(article.optLong("pubdate")))
				.put("bodyshipinarray", videos == null ? new JSONArray() : videos);
	}

	/** The article's page: its title and body, then a player for each of its videos. */
	private static String page(JSONObject article) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(article.optString("title")).append("</title></head><body>").append(article.optString("body"));
		JSONArray videos = article.optJSONArray("videos");
		for (int i = 0; videos != null && i < videos.length(); i++) {
			html.append("<video controls src=\"").append(videos.optString(i)).append("\"></video>");
		}
		return html.append("</body></html>").toString();
	}
}
