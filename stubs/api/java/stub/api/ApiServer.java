/*
 * Stand-in for the app's web API (api.example, api.portal.example, ka.example, pass.portal.example,
 * bbs.example, ...: one backend seen through several host names). A small HTTP server on 127.0.0.1
 * that the app reaches as its HTTP proxy (http.proxyHost / http.proxyPort), so no code of the app
 * changes. Each feature's calls are answered by a Module, from data that it loads from its seed file
 * (stub/seed/*.json) and changes as calls create, claim, vote, edit or delete. The files that the data
 * names (images, downloads) are served from stub/files/ by their last path segment.
 */
package stub.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {

	/** One feature's part of the API: answers the calls it knows, null for the others. */
	public interface Module {
		Object handle(Call call) throws Exception;
	}

	/** A body that is not JSON: an HTML page or a file. */
	public static class Reply {
		final String type;
		final byte[] body;

		public Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** One request: host, path and its parameters (query and form; where a name repeats, the last wins). */
	public static class Call {
		public final String host;
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();

		Call(String host, String path) {
			this.host = host;
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String def) {
			String v = params.get(name);
			return v == null ? def : v;
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (Exception e) {
				return def;
			}
		}

		/** The m / a pair of index.php calls, e.g. "article/lists" (lower case). */
		public String action() {
			return (param("m", "") + "/" + param("a", "")).toLowerCase();
		}
	}

	/** One server for the whole JVM; each start() puts fresh data behind it. */
	private static HttpServer server;
	private static volatile ApiServer current;
	private final List<Module> modules = new ArrayList<Module>();
	/** The articles that several modules answer from. */
	public final ArticleStore articles = new ArticleStore();
	/** The current time of the stand-in in seconds; tests may move it. */
	public long clockOffset;

	private ApiServer() {
		modules.add(new AccountApi());
		modules.add(new ArticleDetailApi(articles));
		modules.add(new ArticleListApi(articles));
		modules.add(new GiftApi(this));
		modules.add(new LoveApi(this));
		modules.add(new AppApi());
		modules.add(new AdApi());
	}

	/**
	 * Starts the stand-in on a free port the first time and points the app's HTTP at it; each call
	 * answers from then on with fresh seed data.
	 */
	public static synchronized ApiServer start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> current.serve(exchange));
			server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		current = new ApiServer();
		return current;
	}

	/** Takes the stand-in down: the app's requests fail until the next start(). */
	public void stop() {
		synchronized (ApiServer.class) {
			if (server != null) {
				server.stop(0);
				server = null;
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Module> T module(Class<T> type) {
		for (Module m : modules) {
			if (type.isInstance(m)) {
				return (T) m;
			}
		}
		return null;
	}

	public long now() {
		return System.currentTimeMillis() / 1000 + clockOffset;
	}

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			Call call = new Call(host == null ? "" : host.replaceAll(":\\d+$", ""), uri.getPath() == null ? "/" : uri.getPath());
			parse(uri.getRawQuery(), call.params);
			String form = ex.getRequestHeaders().getFirst("Content-Type");
			if (form != null && form.startsWith("multipart/form-data")) {
				parseMultipart(new String(readAll(ex.getRequestBody()), "UTF-8"), form.substring(form.indexOf("boundary=") + 9), call.params);
			} else {
				parse(new String(readAll(ex.getRequestBody()), "UTF-8"), call.params);
			}
			Object result = null;
			for (Module m : modules) {
				result = m.handle(call);
				if (result != null) {
					break;
				}
			}
			if (result == null) {
				result = file(call.path);
			}
			if (result == null) {
				code = 404;
				body = "{\"status\":0,\"msg\":\"not found\"}".getBytes("UTF-8");
			} else if (result instanceof Reply) {
				type = ((Reply) result).type;
				body = ((Reply) result).body;
			} else {
				body = result.toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			code = 500;
			body = ("{\"status\":0,\"msg\":\"" + e + "\"}").getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(name), decode(value));
		}
	}

	/** The fields of a multipart/form-data body: each part's name and its value. */
	private static void parseMultipart(String body, String boundary, Map<String, String> into) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String value = part.substring(head + 4);
			into.put(part.substring(name + 6, part.indexOf('"', name + 6)),
					value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** A file of stub/files named by the last segment of the path. */
	private static Reply file(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		InputStream in = name.isEmpty() ? null : ApiServer.class.getResourceAsStream("/stub/files/" + name);
		if (in == null) {
			return null;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
				: "application/octet-stream";
		return new Reply(type, readAll(in));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The seed data of one module: stub/seed/NAME.json, an array of objects. */
	public static JSONArray seed(String name) {
		try {
			return new JSONArray(new String(readAll(ApiServer.class.getResourceAsStream("/stub/seed/" + name + ".json")), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	/** A page of a list: {status:1, next, data:[...]}. page counts from 1. */
	public static JSONObject page(List<JSONObject> all, int page, int pageSize) {
		JSONArray data = new JSONArray();
		int from = Math.max(0, (page - 1) * pageSize);
		for (int i = from; i < all.size() && i < from + pageSize; i++) {
			data.put(all.get(i));
		}
		try {
			return new JSONObject().put("status", 1).put("next", from + pageSize < all.size()).put("data", data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
