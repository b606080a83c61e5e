/*
 * Subclasses Volley's JSON request unchanged and adds a blocking GET that reads the whole body and
 * parses it as one JSON object.
 */
package cn.lorvaria.shenyou.volly.toolbox;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import cn.lorvaria.shenyou.util.StreamTool;

import com.android.volley.Response;

/**
 * 项目自己的JsonObjectRequest:Volley请求,另加同步的doGet
 */
public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {

	public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);
	}

	/**
	 * 同步GET,返回值不为null;请求失败时返回toString()为空的对象
	 */
	public static JSONObject doGet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading; a timeout throws and falls through
			// to the empty result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			byte[] data = StreamTool.readInputStream(conn.getInputStream());
			conn.disconnect();
			String body = new String(data, "UTF-8").trim();
			// Text before the first brace is skipped. With no brace, indexOf gives -1 and
			// substring throws, which also leads to the empty result.
			return new JSONObject(body.substring(body.indexOf('{')));
		} catch (Exception e) {
			return new JSONObject() {
				@Override
				public String toString() {
					return "";
				}
			};
		}
	}
}
