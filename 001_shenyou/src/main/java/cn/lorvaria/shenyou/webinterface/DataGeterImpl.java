/*
 * Fetches gift lists, gift details, card numbers and ads from a JSON web API and hands the results
 * to a GetDataBackcall. Each fetch method builds a query URL by appending key/value pairs to a
 * base, reads the body through NetTool and StreamTool, and parses it with org.json. Every fetch
 * runs in a retry loop: any exception costs one attempt, and when the counter reaches its limit
 * the method calls errorBackcall and returns. Results mostly arrive as an Object array whose
 * positions the caller must know. The two list methods also store the server's paging flag in the
 * shared field next.
 */
package cn.lorvaria.shenyou.webinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.lorvaria.shenyou.data.AdverData;
import cn.lorvaria.shenyou.data.GiftData;
import cn.lorvaria.shenyou.util.DataTypeMap;
import cn.lorvaria.shenyou.util.LogUtil;
import cn.lorvaria.shenyou.util.Md5Tool;
import cn.lorvaria.shenyou.util.NetTool;
import cn.lorvaria.shenyou.util.StreamTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DataGeterImpl implements DataGeterAsy {
	String TAG = "Json message";
	/**
	 * A response body exactly equal to this string means there is nothing to return; the two list
	 * methods report it through errorBackcall at once, without retrying.
	 */
	public static final String NO_RESULT = "false";
	/**
	 * Attempt limit for the retry loops: a method gives up when its failure counter equals this
	 * value, so the list, number and detail fetches try ten times.
	 */
	public static final int RUNNUMBER = 10;
	/**
	 * Limit for getAdvertisementDataAd. It is compared with <=, which leaves that method a single
	 * attempt.
	 */
	public static final int RUNNUMBERAD = 1;
	private float size;
	/**
	 * Paging flag from the last list response, written by both list methods and returned in their
	 * result arrays; if "next" is missing the read throws, so the field keeps its previous value.
	 */
	private boolean next;
/**
 * Empty body: calling it produces no callback at all.
 */
@Override
public void getListData(String[][] paramMap, GetDataBackcall getDataBackcall,
		Context mContext) {	
}

/**
 * Success result is [gifts, next, errcode, msg]; a response without "data" gives only [gifts,
 * next] with an empty list.
 */
public void getCardGiftListData(String[][] paramMap,
		GetDataBackcall getDataBackcall, Context context) {
	String urlPath =getNewFullUrl("m=apizhushou&a=lists", paramMap);
	boolean andagin = true;
	List<GiftData> appGiftNoDataList =  new ArrayList<GiftData>();
	int msg_int = 0;
	String msg_string = "";
	int retryCount = 0;
	while (andagin) {
		if (RUNNUMBER == retryCount) {
			getDataBackcall.errorBackcall("出错了");
			return;
		}
		// Cleared at the start of every attempt so the list holds only entries from the attempt
		// that succeeds.
		appGiftNoDataList.clear();
		try {
			String jsonString = new String(StreamTool.readInputStream(
					NetTool.getContent(urlPath, context)));
			if (jsonString.equals(NO_RESULT)) {
				getDataBackcall.errorBackcall("出错了");
				return;
			}
			JSONObject jsonObjectZ = new JSONObject(jsonString);
			if(jsonObjectZ.has("errcode")){							
				// errcode arrives as a string and is parsed, so a non-numeric value throws and
				// costs an attempt. errcode and msg are not reset between attempts, so a later
				// response that omits them keeps the earlier values.
				msg_int = Integer.parseInt(jsonObjectZ.getString("errcode"));
			}
			if(jsonObjectZ.has("msg")){
				msg_string = jsonObjectZ.getString("msg");
			}
			// getBoolean throws when "next" is absent, which sends the pass down the retry path
			// instead of using a default.
			next = jsonObjectZ.getBoolean("next");
			LogUtil.debug("DataGeterImpl  next :"+next);
			if (jsonObjectZ.has("data")) {
				JSONArray jsonArray = jsonObjectZ.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {

					// A malformed entry is logged and skipped, so it does not fail the page; for
					// example, 20 entries with one lacking "status" yield 19 gifts.
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						int aid = jsonObject.getInt("aid");
						String title = jsonObject.getString("shorttitle");
						String urlImg = jsonObject.getString("icon");
						
						String content = jsonObject.getString("reward");
						int getNum = jsonObject.getInt("proportion");
						String endTime = jsonObject.getString("endline");
						String startimer = jsonObject
								.getString("beginline");
						int status = jsonObject.getInt("status");
						String dname = "";
						// dname is optional here and defaults to "", unlike in
						// getCardGiftListDataOther.
						if(jsonObject.has("dname")){
							dname = jsonObject.getString("dname");
						}
						GiftData giftData = new GiftData(aid, title,
								startimer, endTime, "", content, "", 0, status, getNum,
								urlImg, "", 0, 0, dname);
						appGiftNoDataList.add(giftData);
						Log.i("error",urlImg);
					} catch (Exception e) {
						Log.i("error",e.toString());
					}

				}
			} else {
				// The list was cleared above, so this callback always carries an empty list.
				getDataBackcall.backcall(new Object[]{appGiftNoDataList,next});
				return;
			}
			andagin = false;
		} catch (Exception e) {
			// Network errors, unparsable JSON and missing required top-level keys all land here
			// and cost one attempt.
			LogUtil.error(e);
			LogUtil.error("连接失败 进行第" + retryCount + "次重连连接");
			retryCount++;
		}
	}
	getDataBackcall.backcall(new Object[]{appGiftNoDataList,next,msg_int,msg_string});
}
public String getNewYzUrl(String[][] paramMap){
	// The sign is md5(md5(linghao value + current Unix seconds) + getprisignid value); the time
	// parameter added below carries the seconds value.
	String lh = Md5Tool.md5(Md5Tool.linghao()+System.currentTimeMillis()/1000);
	String tt = Md5Tool.md5(lh+Md5Tool.getprisignid());
	String urlPath = "http://ka.example/index.php?m=apizhushou&a=linghaoGt&sign="+tt+"&time="+System.currentTimeMillis()/1000;
	// Pairs are appended as given, without URL encoding; each inner array must hold at least two
	// elements, or indexing it throws.
	for (String[] strings : paramMap) {
		urlPath += "&"+strings[0]+"="+strings[1];
	}
	return urlPath;
}
public String getCardNumberPath(String[][] paramMap){
	return getNewFullUrllinghao("m=apizhushou&a=linghao", paramMap);
}
/**
 * Joins the Linghao base, the action query and the pairs; for example, "m=apizhushou&a=linghao"
 * with {{"id","5"}} gives base + "m=apizhushou&a=linghao&id=5".
 */
public String getNewFullUrllinghao(String urll,String[][] paramMap){
	String urlPath = DataTypeMap.NetHeadURL.Linghao();
	urlPath += urll;
	for(String[] strings : paramMap){
		urlPath+="&"+strings[0]+"="+strings[1];
	}
	return urlPath;
}

/**
 * Same flow and result shapes as getCardGiftListData, but the query always fixes kstate=4 and
 * pageSize=20.
 */
public void getCardGiftListDataOther(String[][] paramMap,
		GetDataBackcall getDataBackcall, Context context) {
	String urlPath =getNewFullUrl("m=apizhushou&a=lists&kstate=4&pageSize=20", paramMap);
	boolean andagin = true;
	List<GiftData> appGiftNoDataList =  new ArrayList<GiftData>();
	int msg_int = 0;
	String msg_string = "";
	int retryCount = 0;
	while (andagin) {
		if (RUNNUMBER == retryCount) {
			getDataBackcall.errorBackcall("出错了");
			return;
		}
		appGiftNoDataList.clear();
		try {
			String jsonString = new String(StreamTool.readInputStream(
					NetTool.getContent(urlPath, context)));
			if (jsonString.equals(NO_RESULT)) {
				getDataBackcall.errorBackcall("出错了");
				return;
			}
			JSONObject jsonObjectZ = new JSONObject(jsonString);
			if(jsonObjectZ.has("errcode")){							
				msg_int = Integer.parseInt(jsonObjectZ.getString("errcode"));
			}
			if(jsonObjectZ.has("msg")){
				msg_string = jsonObjectZ.getString("msg");
			}
			next = jsonObjectZ.getBoolean("next");
			LogUtil.debug("DataGeterImpl  next :"+next);
			if (jsonObjectZ.has("data")) {
				JSONArray jsonArray = jsonObjectZ.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {

					try {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						int aid = jsonObject.getInt("aid");
						String title = jsonObject.getString("shorttitle");
						String urlImg = jsonObject.getString("icon");
						int getNum = jsonObject.getInt("proportion");
						String endTime = jsonObject.getString("endline");
						String startimer = jsonObject
								.getString("beginline");
						int status = jsonObject.getInt("status");
						String content =  jsonObject.getString("reward");
						// dname is required here: an entry without it throws inside the per-entry
						// catch and is dropped from the list.
						String dname = jsonObject.getString("dname");
						GiftData giftData = new GiftData(aid, title,
								startimer, endTime, "", content, "", 0, status, getNum,
								urlImg, "", 0, 0, dname);
						appGiftNoDataList.add(giftData);
						Log.i("error", urlImg);
					} catch (Exception e) {
						Log.i("error",e.toString());
					}

				}
			} else {
				getDataBackcall.backcall(new Object[]{appGiftNoDataList,next});
				return;
			}
			andagin = false;
		} catch (Exception e) {
			LogUtil.error(e);
			LogUtil.error("连接失败 进行第" + retryCount + "次重连连接");
			retryCount++;
		}
	}
	getDataBackcall.backcall(new Object[]{appGiftNoDataList,next,msg_int,msg_string});
}
/**
 * Success result is [status, three numbers, errcode, msg]. A missing "status" throws and is
 * retried.
 */
public void getCardNumberTao(String[][] paramMap,GetDataBackcall getDataBackcall,Context mContext){
	String urlPath = getNewFullUrl("m=apizhushou&a=taohao", paramMap);
	LogUtil.debug("获得详情 getCardNumber urlPath:" + urlPath);
	boolean andagin = true;
	int statusZ = 0;
	String[] number = new String[3];
	int retryCount = 0;
	int msg_int = 0;
	String msg_string = "";
	while (andagin) {
		if (RUNNUMBER == retryCount) {
			getDataBackcall.errorBackcall( null);
			return;
		}

		try {
			String jsonString = new String(StreamTool.readInputStream(
					NetTool.getContent(urlPath, mContext)));
			JSONObject jsonObjectZ = new JSONObject(jsonString);
			if(jsonObjectZ.has("errcode")){							
				msg_int = Integer.parseInt(jsonObjectZ.getString("errcode"));
			}
			if(jsonObjectZ.has("msg")){
				msg_string = jsonObjectZ.getString("msg");
			}
			statusZ = jsonObjectZ.getInt("status");
			if (jsonObjectZ.has("data")) {
				JSONArray jsonArray = jsonObjectZ.getJSONArray("data");
				// The slots are filled only when the array has at least three entries; with fewer,
				// all three stay null and no error is raised.
				if(jsonArray.length()>=3){
					for (int i = 0; i < 3; i++) {
						try{
							number[i] = jsonArray.getJSONObject(i).getString("number");
						}catch(Exception e){
							// entries without a number stay null
						}
					}
				}
			}else{
				// A response without "data" ends the method with errorBackcall(null) and is not
				// retried.
				getDataBackcall.errorBackcall( null);
				return;
			}
			andagin = false;
		} catch (Exception e) {
			Log.e("debug", "连接失败 进行第" + retryCount + "次重连连接");
			retryCount++;
		}
	}
	getDataBackcall.backcall(new Object[]{statusZ,number,msg_int,msg_string});
}
/**
 * Unlike the other fetches, success passes the bare GiftData, not an array; every key read below
 * except dname is required.
 */
public void getCardGiftDetailData(String[][] paramMap,
		GetDataBackcall getDataBackcall, Context mContext) {
	String urlPath = getNewFullUrl("m=apizhushou&a=view", paramMap);
	LogUtil.debug("获得详情 getCardGiftDetailData urlPath:" + urlPath);
	boolean andagin = true;
	GiftData giftData = null;
	int retryCount = 0;
	int statusZ = 0;
	while (andagin) {
		if (RUNNUMBER == retryCount) {
			getDataBackcall.errorBackcall( null);
			return;
		}

		try {
			String jsonString = new String(StreamTool.readInputStream(
					NetTool.getContent(urlPath, mContext)));
			JSONObject jsonObjectZ = new JSONObject(jsonString);
			String title = jsonObjectZ.getString("title");
			String dateline = jsonObjectZ.getString("dateline");
			String endtime = jsonObjectZ.getString("endline");
			String titleimg = jsonObjectZ.getString("introduction");
			String bannerimg = jsonObjectZ.getString("reward");

			String giftContent = jsonObjectZ.getString("operat");
			int did = jsonObjectZ.getInt("did");
			statusZ = jsonObjectZ.getInt("status");

			int getNum = jsonObjectZ.getInt("proportion");
			String urlImg = jsonObjectZ.getString("icon");
			String packagename = jsonObjectZ.getString("packagename");
			int versioncode = jsonObjectZ.getInt("versioncode");
			String dname = "";
			if(jsonObjectZ.has("dname")){
				dname = jsonObjectZ.getString("dname");
			}
			// The gift id comes from the first parameter pair, so callers must put the id first. A
			// null value becomes 0, and a non-numeric one throws and costs an attempt.
			giftData = new GiftData(Integer.valueOf(paramMap[0][1]==null?"0":paramMap[0][1]), title, 
					dateline, endtime, titleimg, bannerimg, giftContent, did,statusZ,  
					getNum, urlImg, packagename, versioncode, 0,dname);
			andagin = false;
		} catch (Exception e) {
			Log.e("debug", "连接失败 进行第" + retryCount + "次重连连接");
			retryCount++;
			giftData = null;
		}
	}
	getDataBackcall.backcall(giftData);
}
/**
 * Success result is [stater, number, errcode, msg]; both stater and number are required, so a
 * response missing either is retried.
 */
public void getCardNumber(String[][] paramMap, GetDataBackcall getDataBackcall,
		Context mContext) {
	String urlPath = getNewFullUrl("m=apizhushou&a=linghao2", paramMap);
	LogUtil.debug("获得详情 getCardNumber urlPath:" + urlPath);
	boolean andagin = true;
	String stater = "";
	String number = "";
	int retryCount = 0;
	int msg_int = 0;
	String msg_string = "";
	while (andagin) {
		if (RUNNUMBER == retryCount) {
			getDataBackcall.errorBackcall( null);
			return;
		}

		try {
			String jsonString = new String(StreamTool.readInputStream(
					NetTool.getContent(urlPath, mContext)));
			JSONObject jsonObjectZ = new JSONObject(jsonString);
			if(jsonObjectZ.has("errcode")){							
				msg_int = Integer.parseInt(jsonObjectZ.getString("errcode"));
			}
			if(jsonObjectZ.has("msg")){
				msg_string = jsonObjectZ.getString("msg");
			}
			stater = jsonObjectZ.getString("stater");
			number = jsonObjectZ.getString("number");
			andagin = false;
		} catch (Exception e) {
			Log.e("debug", "连接失败 进行第" + retryCount + "次重连连接");
			retryCount++;
		}
	}
	getDataBackcall.backcall(new Object[]{stater,number,msg_int,msg_string});
}

@Override
public void getCommentData(String[][] paramMap,
		GetDataBackcall getDataBackcall, Context mContext) {
	
}
/**
 * Returns the package of the first app whose label equals appName exactly, or null when none
 * match.
 */
private String getPackageName(PackageManager pManager, List<PackageInfo> appli,String appName) {
	for (PackageInfo pInfo : appli) {
		if (pManager.getApplicationLabel(pInfo.applicationInfo).toString().equals(appName)) {
			return pInfo.packageName;
		}
	}
	return null;
}
/**
 * Uses the fixed HEAD_URL base, whereas getNewFullUrl asks NEW_HEAD_URL() for its base on each
 * call.
 */
public String getFullUrl(String url,String[][] arg){
	String urlPath = DataTypeMap.NetHeadURL.HEAD_URL;
	urlPath += url;
	for(String[] strings : arg){
		LogUtil.debug("URL链接参数大小："+strings.length);
		urlPath+="&"+strings[0]+"="+strings[1];
	}
	return urlPath;
}
public String getNewFullUrl(String url,String[][] arg){
	String urlPath = DataTypeMap.NetHeadURL.NEW_HEAD_URL();
	urlPath += url;
	for(String[] strings : arg){
		LogUtil.debug("URL链接参数大小："+strings.length);
		urlPath+="&"+strings[0]+"="+strings[1];
	}
	return urlPath;
}
public String getNewFullUrl1(String url,String[][] arg){
	String urlPath = "http://zhushouapi.example/index.php?";
	urlPath += url;
	for(String[] s : arg){
		urlPath+="&"+s[0]+"="+s[1];
	}
	return urlPath;
}
public String getNewFullUrl2(String url,String[][] arg){
	String urlPath = "http://pinglun.example/index.php?";
	urlPath += url;
	for(String[] s : arg){
		urlPath+="&"+s[0]+"="+s[1];
	}
	return urlPath;
}
public String getNewTongJi(String url,String[][] arg){
	// The action query follows "?" directly, and each pair is then added with "&".
	String urlPath = "http://statistics.example/api/index/?"+url;
	for(String[] strings : arg){
		LogUtil.debug("URL链接参数大小："+strings.length);
		urlPath+="&"+strings[0]+"="+strings[1];
	}
	return urlPath;
}
@Override
public void getData(String[][] paramMap, GetDataBackcall getDataBackcall,
		Context context) {
}
/**
 * Status 2 reports the ad through backcall only. With status 1 the ad is built,
 * errorBackcall(null) fires, and backcall still follows with [1, ad]. Any other status gives
 * errorBackcall(null), then backcall with [status, null].
 */
public void getAdvertisementData(int adid, String channle,GetDataBackcall getDataBackcall, Context context) {
	String urlPath = "http://zhushouapi.example/index.php?m=ad&a=view&id="+adid+"&umengchannel="+channle;
	boolean andagin = true;
	AdverData adverData = null;
	int errocode = 0;
	int retryCount = 0;
	while (andagin) {
		// A failed pass raises retryCount by 2 (once in the catch, once at the loop end). The limit is
		// therefore hit after five failures: 2, 4, 6, 8, 10.
		if (RUNNUMBER == retryCount) {
			getDataBackcall.errorBackcall("请求出错啦!");
			return;
		}
		try {
			String jsonString = new String(StreamTool.readInputStream(
					NetTool.getContent(urlPath, context)));
			JSONObject jsonObjectZ = new JSONObject(jsonString);
			errocode = jsonObjectZ.getInt("status");
			// A missing data object throws before any status is checked, so even a status-only
			// response is retried.
			JSONObject jsonData = jsonObjectZ.getJSONObject("data");
			if(errocode == 1){
				adverData = new AdverData();
				try {
					adverData.setAid(Integer.parseInt(jsonData.getString("aid")));
					adverData.setUrl(jsonData.getString("url"));
					adverData.setLitpic(jsonData.getString("litpic"));
					adverData.setName(jsonData.getString("name"));
					adverData.setToken(jsonData.getString("token"));
				} catch (Exception e) {
					e.printStackTrace();
					// The loop still ends after this pass, so this extra increment never causes
					// another request.
					retryCount++;
				}
			}
			
			// every status other than 2 is also reported through errorBackcall
			if(errocode == 2){
				AdverData item = new AdverData();
				item.setAid(Integer.parseInt(jsonData.getString("aid")));
				item.setUrl(jsonData.getString("url"));
				item.setLitpic(jsonData.getString("litpic"));
				item.setName(jsonData.getString("name"));
				item.setToken(jsonData.getString("token"));
				adverData = item;
			}else{
				getDataBackcall.errorBackcall(null);
			}			
			
			andagin = false;
		} catch (Exception e) {
			e.printStackTrace();
			retryCount++;
		}
		retryCount++;
	}
	getDataBackcall.backcall(new Object[]{errocode,adverData});
	
}
/**
 * Same flow and result shapes as getAdvertisementData, but the body is fetched through
 * NetTool.getContentAd.
 */
public void getAdvertisementDataAd(int adid, String channle,GetDataBackcall getDataBackcall, Context context) {
	String urlPath = "http://zhushouapi.example/index.php?m=ad&a=view&id="+adid+"&umengchannel="+channle;
	boolean andagin = true;
	AdverData adverData = null;
	int errocode = 0;
	int retryCount = 0;
	while (andagin) {
		// After the first pass retryCount is at least 1, so any failure goes straight to errorBackcall.
		if (RUNNUMBERAD <= retryCount) {
			getDataBackcall.errorBackcall("请求出错啦!");
			return;
		}
		try {
			String jsonString = new String(StreamTool.readInputStream(
					NetTool.getContentAd(urlPath, context)));
			JSONObject jsonObjectZ = new JSONObject(jsonString);
			errocode = jsonObjectZ.getInt("status");
			JSONObject jsonData = jsonObjectZ.getJSONObject("data");
			if(errocode == 1){
				adverData = new AdverData();
				try {
					adverData.setAid(Integer.parseInt(jsonData.getString("aid")));
					adverData.setUrl(jsonData.getString("url"));
					adverData.setLitpic(jsonData.getString("litpic"));
					adverData.setName(jsonData.getString("name"));
					adverData.setToken(jsonData.getString("token"));
				} catch (Exception e) {
					e.printStackTrace();
					retryCount++;
				}
			}
			
			// every status other than 2 is also reported through errorBackcall
			if(errocode == 2){
				AdverData item = new AdverData();
				item.setAid(Integer.parseInt(jsonData.getString("aid")));
				item.setUrl(jsonData.getString("url"));
				item.setLitpic(jsonData.getString("litpic"));
				item.setName(jsonData.getString("name"));
				item.setToken(jsonData.getString("token"));
				adverData = item;
			}else{
				getDataBackcall.errorBackcall(null);
			}
			
			andagin = false;
		} catch (Exception e) {
			e.printStackTrace();
			retryCount++;
		}
		retryCount++;
	}
	getDataBackcall.backcall(new Object[]{errocode,adverData});
}
}
