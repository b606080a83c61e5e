package cn.lorvaria.shenyou.volly.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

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
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			String body = out.toString("UTF-8").trim();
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
