/*
 * Fetches HTTP content and images and sends multipart POSTs, choosing the route from
 * checkNetworkType. On carrier WAP networks (codes 4 or 5), requests go through the system default
 * proxy host on port 80 when one is set; otherwise they connect directly. checkNetworkType reads
 * the active network and, on mobile, the preferred APN row and the network's extra info. The GET
 * helpers return a stream or bitmap, or null on failure, and sendPost returns the response body
 * bytes. Each call opens its own connection; the only shared state is the constants, the APN URI
 * and a boundary fixed at class load.
 */
package cn.lorvaria.shenyou.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class NetTool {

	/**
	 * Cap on attempts in getContent; only IOExceptions lead to another attempt there, so at most
	 * 10 attempts are made.
	 */
	private static final int RETRY_COUNT = 10;

	/**
	 * Preferred-APN row of the telephony provider; checkNetworkType reads its user column.
	 */
	public static Uri PREFERRED_APN_URI = null;
	static {
		PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	}

	/**
	 * Codes returned by checkNetworkType; the request methods check for 4 and 5 to choose the
	 * proxy route.
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0;
	public static final int TYPE_CM_CU_WAP = 4;
	public static final int TYPE_CT_WAP = 5;
	public static final int TYPE_OTHER_NET = 6;

	/**
	 * Lower-case APN names compared with the network's extra info; CTWAP is instead matched as a
	 * prefix of the APN user name.
	 */
	public static final String CMWAP = "cmwap";
	public static final String WAP_3G = "3gwap";
	public static final String UNIWAP = "uniwap";
	public static final String CTWAP = "ctwap";

	@SuppressLint("DefaultLocale")
	public static InputStream getContent(String url, Context context) {
		// The loop ends on success (break), on a non-200 answer (needRetry false), or after
		// RETRY_COUNT IOExceptions; if no stream was obtained, null is returned.
		int currentRetryCount = 0;
		boolean needRetry = true;
		InputStream iStream = null;

		while (needRetry && currentRetryCount != RETRY_COUNT) {

			try {
				URL loadUrl = new URL(url);
				HttpURLConnection urlConn = null;

				// On WAP (4 or 5) the request goes through the default proxy when one is set, and
				// timeouts and GET are applied in the shared steps below.
				if (checkNetworkType(context) == TYPE_CM_CU_WAP || checkNetworkType(context) == TYPE_CT_WAP) {

					String host = Proxy.getDefaultHost();
					int port = Proxy.getDefaultPort();

					if (host != null && port != -1) {
						// The WAP gateway is an HTTP proxy for http and https alike. The proxy port
						// is always 80; port is only compared with -1.
						final java.net.Proxy p = new java.net.Proxy(
								java.net.Proxy.Type.HTTP, new InetSocketAddress(host, 80));
						urlConn = (HttpURLConnection) loadUrl.openConnection(p);
					} else {
						urlConn = (HttpURLConnection) loadUrl.openConnection();
					}

				} else {
					urlConn = (HttpURLConnection) loadUrl.openConnection();
					urlConn.setConnectTimeout(10000);
					urlConn.setReadTimeout(10000);
					urlConn.setRequestMethod("GET");
					// A 200 here returns at once; any other code falls through to the shared steps
					// below on the same connection.
					if (urlConn.getResponseCode() == 200) {
						return urlConn.getInputStream();
					}
				}

				urlConn.setConnectTimeout(10000);

				urlConn.setReadTimeout(10000);

				urlConn.setRequestMethod("GET");

				if (urlConn.getResponseCode() == 200) {
					iStream = urlConn.getInputStream();
					break;
				} else {
					// A non-200 answer ends the loop with no further attempt, unlike an
					// IOException.
					currentRetryCount++;
					needRetry = false;
				}

			} catch (IOException e) {
				// Connection, timeout and I/O failures, including a malformed URL, each count as
				// one attempt, and the loop tries again.
				currentRetryCount++;
			}
		}
		return iStream;
	}

	/**
	 * Makes a single attempt with no connect timeout; returns the response stream, or null after
	 * printing any IOException.
	 */
	public static InputStream getContentNoCache(String url, Context context) {

		InputStream iStream = null;

		try {
			URL loadUrl = new URL(url);
			HttpURLConnection urlConn = null;

			try {
				if (checkNetworkType(context) == TYPE_CM_CU_WAP || checkNetworkType(context) == TYPE_CT_WAP) {

					String host = Proxy.getDefaultHost();
					int port = Proxy.getDefaultPort();

					if (host != null && port != -1) {
						final java.net.Proxy p = new java.net.Proxy(
								java.net.Proxy.Type.HTTP, new InetSocketAddress(host, 80));
						urlConn = (HttpURLConnection) loadUrl.openConnection(p);
					} else {
						urlConn = (HttpURLConnection) loadUrl.openConnection();
					}

				} else {
					urlConn = (HttpURLConnection) loadUrl.openConnection();

					// Only the direct route gets a 50-second read timeout; the proxy route keeps
					// the connection's defaults.
					urlConn.setReadTimeout(50000);

					urlConn.setRequestMethod("GET");

					if (urlConn.getResponseCode() == 200) {
						return urlConn.getInputStream();
					}
				}

				// Reached on the proxy route, or after a non-200 answer on the direct route; the
				// stream is returned if getInputStream does not throw.
				urlConn.connect();
				iStream = urlConn.getInputStream();

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return iStream;
	}

	/**
	 * Classifies the active network: 5 when the preferred APN user name starts with ctwap, 4 when
	 * the mobile network's extra info is cmwap, 3gwap or uniwap in any letter case, and otherwise
	 * 6, which covers no network, Wi-Fi and any exception.
	 */
	public static int checkNetworkType(Context mContext) {
		int netType = TYPE_OTHER_NET;
		try {
			// 网络接口
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfoActivity = connectivityManager
					.getActiveNetworkInfo();
			if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
						Log.i("", "=====================>无网络");
					// NetworkInfo 为空或者不可以用的时候正常情况应该是当前没有网络
					netType = TYPE_OTHER_NET;

			} else {
				// NetworkInfo 不为空咋是可以用的时候，可以得到网络类型，
				int netTypeName = mobNetInfoActivity.getType();
				if (netTypeName == ConnectivityManager.TYPE_WIFI) {
					Log.i("", "=====================>wifi网络");
					netType = TYPE_OTHER_NET;
				} else if (netTypeName == ConnectivityManager.TYPE_MOBILE) {

					// The APN row is checked before the extra info, so a ctwap user gives 5 even
					// if the APN name would match a type-4 name.
					Cursor c = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);

					if (c != null) {
						// If the cursor has no rows, getString throws and the outer catch gives
						// TYPE_OTHER_NET.
						c.moveToFirst();
						final String user = c.getString(c.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							Log.i("", "=====================>代理："+ c.getString(c.getColumnIndex("proxy")));
							if (user.startsWith(CTWAP)) {
								Log.i("", "=====================>电信wap网络");
								return TYPE_CT_WAP;
							}
						}

					}
					if (c != null) {
						c.close();
					}

					String netMode = mobNetInfoActivity.getExtraInfo();
					Log.i("", "netMode ================== " + netMode);
					if (netMode != null) {
						// 通过apn名称判断是否是wap网络
						netMode = netMode.toLowerCase();
						// Example: extra info "CMWAP" lowercases to "cmwap" and gives 4; "cmnet"
						// matches nothing and stays 6.
						if (netMode.equals(CMWAP) || netMode.equals(WAP_3G) || netMode.equals(UNIWAP)) {
							netType = TYPE_CM_CU_WAP;
							Log.i("", "=====================>移动联通wap网络");
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			netType = TYPE_OTHER_NET;
		}
		return netType;
	}

	/**
	 * 检测网络是否可用
	 * @param context 上下文
	 * @return 是否有可用或正在连接的网络
	 */
	public static boolean isConnecting(Context context) {
		boolean isConn = false;
		try {
			ConnectivityManager gConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = gConnectivityManager.getActiveNetworkInfo();
			// Only a network that is connected or still connecting counts; a missing network or
			// any exception gives false.
			if (ni != null && ni.isConnectedOrConnecting()) {
				isConn = true;
			}
		} catch (Exception ex) {

		}
		return isConn;
	}

	/**
	 * Downloads and decodes an image; returns null on an IOException, and also when BitmapFactory
	 * cannot decode the data.
	 */
	public static Bitmap getNetBitmap(String url, Context context) {
		Bitmap bm = null;
		try {
			URL loadUrl = new URL(url);
			HttpURLConnection urlConn = null;
			try {

				if (checkNetworkType(context) == TYPE_CM_CU_WAP || checkNetworkType(context) == TYPE_CT_WAP) {

					String host = Proxy.getDefaultHost();
					int port = Proxy.getDefaultPort();

					if (host != null && port != -1) {
						final java.net.Proxy p = new java.net.Proxy(
								java.net.Proxy.Type.HTTP, new InetSocketAddress(host,
								80));
						urlConn = (HttpURLConnection) loadUrl.openConnection(p);
					} else {
						urlConn = (HttpURLConnection) loadUrl.openConnection();
					}

				} else {
					urlConn = (HttpURLConnection) loadUrl.openConnection();
					// Only below API level 18 does the request ask the server to close the
					// connection after the response.
					if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
						urlConn.setRequestProperty("Connection", "close");
					}
					urlConn.setReadTimeout(50000);
					urlConn.setRequestMethod("GET");
					if (urlConn.getResponseCode() == 200) {
						// On 200 the decoded bitmap is returned at once; other codes fall through
						// to the connect and decode steps below.
						return BitmapFactory.decodeStream(urlConn.getInputStream());
					}
				}

				urlConn.connect();
				InputStream is = urlConn.getInputStream();
				bm = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				bm = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * 请求广告的方法
	 * @param url 链接
	 * @param context 上下文
	 * @return 请求成功时的输入流，否则为null
	 */
	@SuppressLint("DefaultLocale")
	public static InputStream getContentAd(String url, Context context) {
		// Works like getContent but makes one attempt only: the loop ends after the first
		// IOException or non-200 answer, and null is then returned.
		int currentRetryCount = 0;
		boolean needRetry = true;
		InputStream iStream = null;

		while (needRetry && currentRetryCount != 1) {

			try {
				URL loadUrl = new URL(url);
				HttpURLConnection urlConn = null;

				if (checkNetworkType(context) == TYPE_CM_CU_WAP || checkNetworkType(context) == TYPE_CT_WAP) {

					String host = Proxy.getDefaultHost();
					int port = Proxy.getDefaultPort();

					if (host != null && port != -1) {
						final java.net.Proxy p = new java.net.Proxy(
								java.net.Proxy.Type.HTTP, new InetSocketAddress(host, 80));
						urlConn = (HttpURLConnection) loadUrl.openConnection(p);
						// These 1000 ms values are replaced by the 100 ms ones below before the
						// request, so the proxy route waits at most 100 ms to connect and for each
						// read.
						urlConn.setConnectTimeout(1000);

						urlConn.setReadTimeout(1000);
					} else {
						urlConn = (HttpURLConnection) loadUrl.openConnection();
						urlConn.setConnectTimeout(1000);

						urlConn.setReadTimeout(1000);
					}

				} else {
					urlConn = (HttpURLConnection) loadUrl.openConnection();
					urlConn.setConnectTimeout(1000);

					urlConn.setReadTimeout(1000);

					urlConn.setRequestMethod("GET");

					// The direct route requests with 1000 ms timeouts; a non-200 answer falls
					// through to the shared steps below.
					if (urlConn.getResponseCode() == 200) {
						return urlConn.getInputStream();
					}
				}

				urlConn.setConnectTimeout(100);

				urlConn.setReadTimeout(100);

				urlConn.setRequestMethod("GET");

				if (urlConn.getResponseCode() == 200) {
					iStream = urlConn.getInputStream();
					break;
				} else {
					currentRetryCount++;
					needRetry = false;
				}

			} catch (IOException e) {
				currentRetryCount++;
			}
		}
		return iStream;
	}



	/**
	 * Multipart boundary created once per class load and shared by every sendPost call.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();

	/**
	 * Sends a POST and returns the whole body of a 200 response, or null for any other status;
	 * failures propagate as exceptions.
	 */
	public static byte[] sendPost(String url, List<String[]> reqHeaders, List<String[]> reqParams, Context context) throws Exception {

		byte[] entityBytes = null;

		URL loadUrl = new URL(url);
		HttpURLConnection urlConn = null;

		if (checkNetworkType(context) == TYPE_CM_CU_WAP || checkNetworkType(context) == TYPE_CT_WAP) {

			String host = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();

			if (host != null && port != -1) {
				final java.net.Proxy p = new java.net.Proxy(
						java.net.Proxy.Type.HTTP, new InetSocketAddress(host, 80));
				urlConn = (HttpURLConnection) loadUrl.openConnection(p);
			} else {
				urlConn = (HttpURLConnection) loadUrl.openConnection();
			}

		} else {
			urlConn = (HttpURLConnection) loadUrl.openConnection();
		}
		HttpURLConnection conn = urlConn;
		conn.setConnectTimeout(10000);

		conn.setReadTimeout(10000);

		conn.setRequestMethod("POST");
		// reqHeaders must be non-null; each entry holds a name at index 0 and a value at index 1.
		for (String[] header : reqHeaders) {
			conn.addRequestProperty(header[0], header[1]);
		}

		StringBuilder strBuilder = new StringBuilder();

		// With null reqParams, no body is written and the POST goes out without one.
		if (reqParams != null) {
			for (String[] requestParam : reqParams) {
				// Each parameter becomes one form-data part; for example, {"id","7"} adds --B, the
				// Content-Disposition line with name="id", a blank line and 7, each ended by CRLF,
				// and the body closes with --B--.
				strBuilder.append("--");
				strBuilder.append(BOUNDARY);
				strBuilder.append("\r\n");
				strBuilder.append("Content-Disposition: form-data; name=\"" + requestParam[0] + "\"");

				strBuilder.append("\r\n");
				strBuilder.append("\r\n");
				strBuilder.append(requestParam[1]);
				strBuilder.append("\r\n");
			}
			strBuilder.append("--" + BOUNDARY + "--\r\n");

			// getBytes uses the platform default charset, so the length counts the encoded bytes.
			byte[] paramBuffer = strBuilder.toString().getBytes();

			conn.setRequestProperty("ContentLength", String.valueOf(paramBuffer.length));
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			conn.setDoOutput(true);

			OutputStream os = conn.getOutputStream();

			os.write(paramBuffer);
			os.close();
		}

		if (conn.getResponseCode() == 200) {

			// The body is read only when getContent yields an InputStream, and it is copied in
			// 1024-byte chunks until read returns -1.
			if (conn.getContent() instanceof InputStream) {
				InputStream is = (InputStream) conn.getContent();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				is.close();
				entityBytes = outStream.toByteArray();
			}

		}

		return entityBytes;
	}

}
