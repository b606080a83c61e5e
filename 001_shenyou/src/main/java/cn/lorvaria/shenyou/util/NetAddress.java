/*
 * Builds request URLs by appending key=value pairs to fixed endpoints or to heads from
 * DataTypeMap.NetHeadURL, and parses the JSONObject responses of those requests into data objects
 * or Object[] tuples. URL builders take a String[][] where each row holds a key at s[0] and a
 * value at s[1]. Most parsers wrap their work in a bounded loop over the same rs object: a pass
 * that finishes clears loop, and a failing pass repeats until a count check breaks out. Results
 * either come back as Object[] that callers index and cast, or go to a GetDataBackcall.
 */
package cn.lorvaria.shenyou.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvaria.shenyou.data.AppListItemData;
import cn.lorvaria.shenyou.data.BannerData;
import cn.lorvaria.shenyou.data.BbsData;
import cn.lorvaria.shenyou.data.GiftData;
import cn.lorvaria.shenyou.data.LoveData;
import cn.lorvaria.shenyou.data.NewsDetailInfo;
import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.data.SearchHotData;
import cn.lorvaria.shenyou.webinterface.GetDataBackcall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and no field is kept, so calls share no state and need no order between
 * them.
 */
public class NetAddress {
	// App详情url
	public static String getAppdetail(String[][] arg) {
		String url = "http://api.portal.example/index.php?m=android&a=view";
		for (String[] s : arg) {
			// Keys and values are appended exactly as given, so each row must have at least two
			// elements; for example {{"id","5"}} yields ...a=view&id=5.
			url += "&" + s[0] + "=" + s[1];
		}
		return url;
	}

	// 获取我的礼包数据
	public static List<GiftData> getMyCardData(JSONObject rs) {
		List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
		int count = 1;
		// With count starting at 1, the test passes once and leaves count at 0, so the body runs
		// exactly one time and the logged attempt number is 0.
		while (count-- > 0) {
			appGiftNoDataList.clear();
			try {
				JSONArray json = rs.getJSONArray("data");
				for (int i = 0; i < json.length(); i++) {
					try {
						JSONObject jsonData = json.getJSONObject(i);

						String ftitle = jsonData.getString("ftitle");
						String fid = jsonData.getString("fid");
						// An empty fid becomes "0" so Integer.valueOf gives 0; a non-numeric fid
						// throws and the inner catch drops just that item.
						fid = TextUtils.isEmpty(fid) ? "0" : fid;
						String number = jsonData.getString("number");
						String id2 = jsonData.getString("id");
						String icon = jsonData.getString("icon");
						String dname = "";
						if (jsonData.has("dname")) {
							dname = jsonData.getString("dname");
						}
						// Only id, title, icon and dname come from the response here; the other
						// constructor slots are filled with empty strings and zeros, and the card
						// number and id are set afterwards.
						GiftData agn = new GiftData(Integer.valueOf(fid),
								ftitle, "", "", "", "", "", 0, 0, 0, icon, "",
								0, 0, dname);
						agn.setCardNo(number);
						// id为空时默认id是0
						agn.setId((id2 != null) && (!"".equals(id2)) ? Integer
								.valueOf(id2) : 0);
						appGiftNoDataList.add(agn);
					} catch (Exception e) {
						// A malformed element is skipped, so the list keeps every element that
						// parsed.
						continue;
					}
				}
			} catch (Exception e) {
				// Reaching this catch means the data array itself was missing or unreadable, and
				// the empty list is returned.
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("出错啦!获取我的礼包数据错误请看======>", e.toString());
			}
		}
		return appGiftNoDataList;
	}

	// 获取用户注册url
	public static String getUserRegist(String[][] arg) {
		String url = "http://pass.portal.example/api2/reg/?json=1";
		for (String[] s : arg) {
			url += "&" + s[0] + "=" + s[1];
		}
		return url;
	}

	// 获取用户注册数据
	public static Object[] getUserRegistData(JSONObject rs) {
		// The catch checks count before it is incremented, so a response that keeps failing is
		// read on passes with count 0 to 11, which is 12 passes, before the failure message is
		// used.
		int count = 0;
		boolean loop = true;
		int re = 0;
		String msg = "恭喜，您已注册成功！";
		while (loop) {
			try {
				re = rs.getInt("status");
				// A positive status keeps the default success message; zero or a negative status
				// takes the server's msg instead.
				if (re > 0) {
				} else {
					msg = rs.getString("msg");
				}
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					msg = "注册失败";
					break;
				}
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("出错啦!用户注册数据错误请看======>", e.toString());
			}
			count++;
		}
		// Callers receive {Integer status, String message} and must cast each slot.
		return new Object[] { re, msg };
	}

	// 解析找回密码的返回数据
	public static Object[] getUserPwdData(JSONObject rs) {
		int re = 0;
		String msg = "密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效";
		try {
			// There is no retry here; if status cannot be read, re stays 0 while msg keeps the
			// success text.
			re = rs.getInt("status");
			if (re > 0) {
			} else {
				msg = rs.getString("msg");
			}
		} catch (Exception e) {
			Log.i("出错啦!密码找回数据返回错误请看======>", e.toString());
		}
		return new Object[] { re, msg };
	}

	// 获取找回密码URL
	public static String getUserPwd(String arg) {
		// The email is placed last in the query, after the NEW_BBS head and the lost-password
		// flags.
		return DataTypeMap.NetHeadURL.NEW_BBS
				+ "mod=lostpasswd&lostpwsubmitzhushouapi=yes&email=" + arg;
	}

	// 获取用户登录数据
	public static Object[] getUserLoginData(JSONObject rs) {
		int count = 0;
		boolean loop = true;
		int re = 0;
		String uid = "";
		String msg = "恭喜，您已经登录成功！";
		while (loop) {
			try {
				re = rs.getInt("status");
				// Only a status of exactly 1 is read as success and pulls uid from the info
				// object; any other status reads msg and leaves uid as "".
				if (re != 1) {
					msg = rs.getString("msg");
				} else {
					JSONObject json = rs.getJSONObject("info");
					uid = json.getString("uid");
				}
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					// After the twelfth failing pass the status is forced to 0 with the failure
					// message, so callers get {0, "", message}.
					re = 0;
					msg = "登录失败";
					break;
				}
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("出错啦!用户登录数据错误请看======>", e.toString());
			}
			count++;
		}
		return new Object[] { re, uid, msg };
	}

	// 获取用户登录URL
	public static String getUserLogin(String[][] arg) {
		String url = "http://pass.portal.example/user/loginjsonp/?json=1";
		for (String[] s : arg) {
			url += "&" + s[0] + "=" + s[1];
		}
		return url;
	}

	// love创建接口url
	public static String getLoveCommit(String[][] arg) {
		String url = "http://api.portal.example/index.php?m=love&a=create";
		for (String[] s : arg) {
			url += "&" + s[0] + "=" + s[1];
		}
		return url;
	}

	// 解析love接口返回的状态
	public static Object[] getLoveData(JSONObject rs) {
		int count = 0;
		boolean loop = true;
		// A -1 status marks a response that carried no status field, since only msg is read in
		// that case.
		int re = -1;
		String msg = "恭喜，您已经登录成功！";
		while (loop) {
			try {
				if (rs.has("status")) {
					re = rs.getInt("status");
					msg = rs.getString("msg");
				} else {
					msg = rs.getString("msg");
				}
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					break;
				}
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("出错啦!用户登录数据错误请看======>", e.toString());
			}
			count++;
		}
		return new Object[] { re, msg };
	}

	// Banner解析
	public static List<BannerData> getBannerData(JSONObject rs) {
		List<BannerData> appItemList = new ArrayList<BannerData>();
		int count = 0;
		boolean loop = true;
		while (loop) {
			// count rises here and again at the bottom, so each failing pass adds 2; the check
			// sees 1, 3, 5, 7, 9, 11 and breaks on the sixth pass.
			count++;
			appItemList.clear();
			try {
				JSONArray json = rs.getJSONArray("data");
				for (int i = 0; i < json.length(); i++) {
					try {
						JSONObject jsonData = json.getJSONObject(i);
						// The element's index i is passed as the banner's last argument, so
						// positions follow the array order even when earlier items were skipped.
						appItemList.add(new BannerData(jsonData
								.getString("aid"), jsonData.getString("title"),
								jsonData.getString("description"), jsonData
										.getString("litpic"), jsonData
										.getString("pubdate"), i));
					} catch (Exception e) {
						continue;
					}

				}
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			count++;
		}
		return appItemList;
	}

	// 获取love列表数据
	public static Object[] getNewsLoveData(JSONObject rs) {
		int count = 0;
		boolean loop = true;
		List<LoveData> newsList = new ArrayList<LoveData>();
		boolean isload = false;
		while (loop) {
			count++;
			newsList.clear();
			try {
				// next is read before data, so a missing next field fails the whole pass, not just
				// one item.
				isload = rs.getBoolean("next");
				JSONArray array = rs.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jsonObject = array.getJSONObject(i);
						newsList.add(new LoveData(jsonObject.getString("id"),
								jsonObject.getString("type"), jsonObject
										.getString("sex"), jsonObject
										.getString("number"), jsonObject
										.getString("nick"), jsonObject
										.getString("did"), jsonObject
										.getString("game"), jsonObject
										.getString("introduce"), jsonObject
										.getString("senddate")));
					} catch (Exception e) {
						continue;
					}
				}
				loop = false;
			} catch (Exception e) {
				// This catch logs nothing; after repeated failure the result is {false, empty
				// list}.
				if (count > 10) {
					break;
				}
			}
			count++;
		}
		return new Object[] { isload, newsList };
	}

	// 获取爆料列表最新数据
	public static Object[] getNewsRaidersData(JSONObject rs) {
		int count = 0;
		boolean loop = true;
		List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
		boolean isload = false;
		while (loop) {
			count++;
			newsList.clear();
			try {
				// Same layout as the love list: next first, then each data element mapped, with
				// malformed elements dropped.
				isload = rs.getBoolean("next");
				JSONArray array = rs.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jsonObject = array.getJSONObject(i);
						newsList.add(new NewsRaiders(jsonObject
								.getString("aid"), jsonObject
								.getString("title"), jsonObject
								.getString("shorttitle"), jsonObject
								.getString("description"), jsonObject
								.getString("pubdate"), jsonObject
								.getString("litpic"), jsonObject
								.getString("arcurl")));
					} catch (Exception e) {
						continue;
					}
				}
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					break;
				}
			}
			count++;
		}
		return new Object[] { isload, newsList };
	}

	// 获取论坛列表页面数据
	public static Object[] getTopicData(JSONObject rs) {
		int count = 0;
		boolean loop = true;
		List<BbsData> bbsList = new ArrayList<BbsData>();
		boolean isload = false;
		while (loop) {
			count++;
			bbsList.clear();
			try {
				isload = rs.getBoolean("next");
				JSONArray array = rs.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jsonObject = array.getJSONObject(i);
						// tid must parse as an int; a non-numeric tid drops that post from the
						// list.
						String tid = jsonObject.getString("tid");
						bbsList.add(new BbsData(Integer.parseInt(tid),
								jsonObject.getString("subject"), jsonObject
										.getString("dateline"), jsonObject
										.getString("author"), jsonObject
										.getString("authoricon"), jsonObject
										.getString("views"), jsonObject
										.getString("replies")));
					} catch (Exception e) {
						continue;
					}
				}
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			count++;
		}
		return new Object[] { isload, bbsList };
	}

	// 获取论坛帖子详细页面
	public static Object[] getTopicDetailData(JSONObject rs) {
		int count = 0;
		boolean loop = true;
		List<BbsData> bbsList = new ArrayList<BbsData>();
		boolean isload = false;
		while (loop) {
			count++;
			bbsList.clear();
			try {
				isload = rs.getBoolean("next");
				JSONArray array = rs.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jsonObject = array.getJSONObject(i);
						String pid = jsonObject.getString("pid");
						String tid = jsonObject.getString("tid");
						String first = jsonObject.getString("first");
						// pid, tid and first must all parse as ints, and i + 1 gives each post its
						// 1-based position in the returned array.
						bbsList.add(new BbsData(Integer.parseInt(pid), Integer
								.parseInt(tid), Integer.parseInt(first),
								jsonObject.getString("subject"), jsonObject
										.getString("dateline"), jsonObject
										.getString("author"), jsonObject
										.getString("authoricon"), jsonObject
										.getString("views"), jsonObject
										.getString("replies"), jsonObject
										.getString("message"), (i + 1)));
					} catch (Exception e) {
						continue;
					}
				}
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			count++;
		}
		return new Object[] { isload, bbsList };
	}

	// 获取爆料具体详细消息信息
	public static NewsDetailInfo getNewsRaidersDetail(JSONObject rs,
			boolean isclick) {
		// 循环获取服务器上的参数
		int count = 0;
		boolean loop = true;
		NewsDetailInfo detailInfo = new NewsDetailInfo();
		List<String> shListStrings = new ArrayList<String>();
		// Fields are set one by one, so if a later field is missing, the returned object keeps the
		// ones set before it.
		while (loop) {
			count++;
			try {
				detailInfo.setAid(rs.getString("aid"));
				detailInfo.setTitle(rs.getString("title"));
				detailInfo.setUrl(rs.getString("url"));
				detailInfo.setPubdate(rs.getString("pubdate"));
				// Each non-null array entry is stored by its toString value.
				JSONArray array = rs.getJSONArray("bodyshipinarray");
				for (int i = 0; i < array.length(); i++) {
					try {
						if (array.get(i) == null) {
							continue;
						} else {
							shListStrings.add(array.get(i).toString());
						}
					} catch (Exception e) {
						e.toString();
					}
				}
				// The list is attached only after the title, url, pubdate and array reads have all
				// succeeded.
				detailInfo.setList(shListStrings);
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			count++;
		}
		return detailInfo;
	}

	public static String cardDelete(String[][] addr) {
		// The list of rows goes through getNewFullUrl, so a null addr yields just the head and
		// tag.
		return getNewFullUrl("m=apizhushou&a=cardboxdele", addr);
	}

	public static boolean cardDelete(JSONObject rs) {
		boolean isload = false;
		boolean loop = true;
		int count = 0;
		while (loop) {
			try {
				// If result is missing, the loop gives up after repeated failure and false is
				// returned.
				isload = rs.getBoolean("result");
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					break;
				}
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("出错啦!礼包删除错误请看======>", e.toString());
			}
			count++;
		}
		return isload;
	}

	// 获取我的礼包url
	public static String getMyCard(String[][] arg) {
		return getNewFullUrl("m=apizhushou&a=cardbox", arg);
	}

	/**
	 * 根据所获取的标签，拼凑成一个新的url
	 * 
	 * @param tag
	 *            控制标签
	 * @param arg
	 *            里边可以存放着key和value值
	 * @return 拼接后的链接地址
	 */
	public static String getNewFullUrl(String tag, String[][] arg) {
		// With null arg the URL is only the head plus tag; otherwise each row is appended as
		// &key=value.
		String url = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + tag;
		if (arg != null) {
			for (String[] s : arg) {
				url += "&" + s[0] + "=" + s[1];
			}
			return url;
		}
		return url;
	}

	// 获取URL的方法
	public static String getFullUrl(String tag, String[][] arg) {
		// Works like getNewFullUrl but starts from the HEAD_URL field instead of calling
		// NEW_HEAD_URL().
		String url = DataTypeMap.NetHeadURL.HEAD_URL + tag;
		if (arg != null) {
			for (String[] s : arg) {
				url += "&" + s[0] + "=" + s[1];
			}
			return url;
		}
		return url;
	}

	// 获得图鉴数据
	public static List<NewsRaiders> getTujianData(JSONObject rs) {
		int count = 1;
		List<NewsRaiders> tujianDataList = new ArrayList<NewsRaiders>();
		while (count-- > 0) {
			tujianDataList.clear();
			try {
				JSONArray json = rs.getJSONArray("data");
				for (int i = 0; i < json.length(); i++) {
					try {
						JSONObject jsonData = json.getJSONObject(i);
						String title = jsonData.getString("title");
						String shorttitle = jsonData.getString("shorttitle");
						String aid = jsonData.getString("aid");
						aid = TextUtils.isEmpty(aid) ? "0" : aid;
						String description = jsonData.getString("description");
						String litpic = jsonData.getString("litpic");
						String pubdate = jsonData.getString("pubdate");
						// arcurl is read but not stored; a missing arcurl still throws and drops
						// the item.
						jsonData.getString("arcurl");
						NewsRaiders tujian = new NewsRaiders();
						tujian.setAid(aid);
						tujian.setTitle(title);
						tujian.setShortTitle(shorttitle);
						tujian.setDesc(description);
						tujian.setLitpic(litpic);
						tujian.setPubdate(pubdate);
						tujianDataList.add(tujian);
					} catch (Exception e) {
						continue;
					}
				}
			} catch (Exception e) {
				LogUtil.error("连接失败 进行第" + count + "次重连连接");
				Log.i("获取获取宠物大全数据错误请看======>", e.toString());
			}
		}
		return tujianDataList;
	}

	public static String getsubZhuanji(String[][] arg) {
		String url = "http://api.portal.example/index.php?m=android&a=lists";
		for (String[] s : arg) {
			url += "&" + s[0] + "=" + s[1];
		}
		return url;
	}

	public static String getTopic(String[][] arg) {
		// Extra rows such as paging keys are appended after action=list.
		String url = "http://bbs.portal.example/api/zhushouapi.php?action=list";
		for (String[] s : arg) {
			url += "&" + s[0] + "=" + s[1];
		}
		return url;
	}

	// 获取应用信息
	public static List<AppListItemData> getAppList(JSONObject rs,
			Context context) {
		// 循环获取服务器上的参数
		int count = 0;
		boolean loop = true;
		List<AppListItemData> appItemList = new ArrayList<AppListItemData>();
		while (loop) {
			count++;
			appItemList.clear();
			try {
				JSONArray json = rs.getJSONArray("data");
				for (int i = 0; i < json.length(); i++) {
					try {
						JSONObject jsonData = json.getJSONObject(i);

						int id = jsonData.getInt("id");
						String name = jsonData.getString("title");
						// 子标题默认为空
						String shortTitle = "";
						String code = jsonData.getString("token");
						String url_Image = jsonData.getString("icon");
						String version = jsonData.getString("versions");
						int classid = jsonData.getInt("classid");
						// channel is not used, but its absence throws and skips the app.
						jsonData.getString("channel");
						String previewImageList = jsonData
								.getString("appkey");
						String versionName = jsonData.getString("typename");
						String alias = jsonData.getString("remark");// 描述语
						String zq = jsonData.getString("zq");
						int did = jsonData.getInt("did");
						// rank为空时星级为0
						int star = 0;
						// An empty rank gives 0 stars; otherwise the trimmed text must parse as an
						// int, or the whole app is dropped.
						String resultStar = jsonData.getString("rank");
						if ("".equals(resultStar)) {
							star = 0;
						} else {
							star = Integer.parseInt(jsonData.getString("rank")
									.trim());
						}

						// 版本号
						int ver = 0;
						// versioncode follows the same rule as rank: empty gives 0, non-numeric
						// drops the app.
						String resultVer = jsonData.getString("versioncode");
						if ("".equals(resultVer)) {
							ver = 0;
						} else {
							ver = Integer.parseInt(jsonData
									.getString("versioncode").trim());
						}
						float size = 0;
						// size is optional in effect: empty text or any read failure leaves it at
						// 0 and does not drop the app.
						try {
							String resultSize = jsonData.getString("size");
							if (!"".equals(resultSize)) {
								size = (float) jsonData.getDouble("size");
							}
						} catch (Exception e) {
							size = 0;
						}
						// zt and ka must be JSON booleans; if either is missing, the item is
						// skipped.
						boolean zt = jsonData.getBoolean("zt");
						boolean ka = jsonData.getBoolean("ka");
						appItemList.add(new AppListItemData(id, name,
								shortTitle, url_Image, version, size, star, classid,
								code, previewImageList, ver, zt, ka,
								versionName, alias, did, zq,null));
					} catch (Exception e) {
						continue;
					}
				}
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					break;
				}
			}
			count++;
		}
		return appItemList;
	}

	public static void getCardGiftListData(GetDataBackcall getDataBackcall,
			JSONObject rs) {
		List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
		try {
			int errcode = 0;
			String msg = "";
			// errcode is read as a string and parsed; a non-numeric value reaches the outer catch,
			// and then no callback is made.
			if (rs.has("errcode")) {
				errcode = Integer.parseInt(rs.getString("errcode"));
			}
			if (rs.has("msg")) {
				msg = rs.getString("msg");
			}
			// next is required; without it the outer catch only prints the trace and the callback
			// is never invoked.
			boolean isLoad = rs.getBoolean("next");
			if (rs.has("data")) {
				JSONArray json = rs.getJSONArray("data");
				for (int i = 0; i < json.length(); i++) {
					try {
						JSONObject jsonData = json.getJSONObject(i);
						int aid = jsonData.getInt("aid");
						String title = jsonData.getString("shorttitle");
						String url = jsonData.getString("icon");
						int proportion = jsonData.getInt("proportion");
						String time = jsonData.getString("endline");
						String reward = jsonData.getString("reward");
						String hbTime = (jsonData.getString("beginline"));
						String dname = jsonData.getString("dname");
						int status = jsonData.getInt("status");
						GiftData agn = new GiftData(aid, title, hbTime, time,
								"", reward, "", 0, status, proportion, url, "", 0,
								0, dname);
						appGiftNoDataList.add(agn);
					} catch (Exception e) {
						continue;
					}
				}
				// Callers get four slots {list, next, errcode, msg} when data exists, but only
				// {list, next} when it does not, so they must check the array length.
				getDataBackcall.backcall(new Object[] { appGiftNoDataList,
						isLoad, errcode, msg });
			} else {
				getDataBackcall
						.backcall(new Object[] { appGiftNoDataList, isLoad });
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void getCardGiftListDataMy(GetDataBackcall getDataBackcall,
			JSONObject rs) {
		List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
		try {
			int errcode = 0;
			String msg = "";
			if (rs.has("errcode")) {
				errcode = Integer.parseInt(rs.getString("errcode"));
			}
			if (rs.has("msg")) {
				msg = rs.getString("msg");
			}
			boolean isLoad = rs.getBoolean("next");
			if (rs.has("data")) {
				JSONArray json = rs.getJSONArray("data");
				for (int i = 0; i < json.length(); i++)
				{
					try {
						JSONObject jsonData = json.getJSONObject(i);
						int aid = jsonData.getInt("aid");
						String title = jsonData.getString("shorttitle");
						String url = jsonData.getString("icon");
						int proportion = jsonData.getInt("proportion");
						String time = jsonData.getString("endline");
						String dname = jsonData.getString("dname");
						String reward = jsonData.getString("reward");
						String hbTime = (jsonData.getString("beginline"));
						int status = jsonData.getInt("status");
						// Same parsing as getCardGiftListData, except this passes 1 instead of 0
						// in the constructor's fourteenth argument, and the rules for missing
						// fields are the same.
						GiftData agn = new GiftData(aid, title, hbTime, time,
								"", reward, "", 0, status, proportion, url, "", 0, 1,
								dname);
						appGiftNoDataList.add(agn);
					} catch (Exception e) {
						continue;
					}
				}
				getDataBackcall.backcall(new Object[] { appGiftNoDataList,
						isLoad, errcode, msg });
			} else {
				getDataBackcall
						.backcall(new Object[] { appGiftNoDataList, isLoad });
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取搜索关键词语当中的数据
	public static void getSearchKeyWordsData(GetDataBackcall getDataBackcall,
			JSONObject rs) {
		List<SearchHotData> appList = null;
		try {
			// A response with data always triggers backcall with a list, which may be empty; one
			// without data triggers errorBackcall(null).
			if (rs.has("data")) {
				JSONArray array = rs.getJSONArray("data");
				appList = new ArrayList<SearchHotData>();
				try {
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							try {
								SearchHotData searchHotData = new SearchHotData();
								JSONObject jsonObject = array.getJSONObject(i);
								searchHotData.setAppName(jsonObject
										.getString("shorttitle"));
								searchHotData
										.setIcon_url(jsonObject
												.getString("icon"));
								appList.add(searchHotData);
							} catch (Exception e) {
								continue;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					getDataBackcall.backcall(appList);
				}
				getDataBackcall.backcall(appList);
			} else {
				getDataBackcall.errorBackcall(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If getJSONArray itself failed, appList is still null when passed to backcall.
			getDataBackcall.backcall(appList);
		}
	}

	public static void getNewsRaidersSearchData(GetDataBackcall getDataBackcall,
			JSONObject rs) {
		int count = 0;
		boolean loop = true;
		List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
		boolean isload = false;
		while (loop) {
			count++;
			newsList.clear();
			try {
				isload = rs.getBoolean("next");
				JSONArray array = rs.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jsonObject = array.getJSONObject(i);
						newsList.add(new NewsRaiders(jsonObject
								.getString("aid"), jsonObject
								.getString("title"), jsonObject
								.getString("shorttitle"), jsonObject
								.getString("description"), jsonObject
								.getString("pubdate"), jsonObject
								.getString("litpic"), jsonObject
								.getString("arcurl")));
					} catch (Exception e) {
						continue;
					}
				}
				loop = false;
			} catch (Exception e) {
				if (count > 10) {
					break;
				}
			}
			count++;
		}
		// The result order is {list, next}, the reverse of the {next, list} returned by
		// getNewsRaidersData.
		getDataBackcall.backcall(new Object[] { newsList, isload });
	}

	// 评论列表地址
	public static String getComment(String[][] addr) {
		String url = "http://comment.portal.example/index.php?m=apizhushou&a=lists";
		for (String[] s : addr) {
			// Only the value s[1] of each row is used, as the aid, with fixed page size 10 and
			// page 1; {{"aid","42"}} gives ...a=lists&aid=42&pagesize=10&page=1.
			url += "&aid=" + s[1] + "&pagesize=10&page=1";
		}
		return url;
	}

	// 用户头像地址
	public static String getUserInfoFace(int uid) {
		// The uid is added as a plain integer, and the size is fixed at middle.
		return "http://ucenter.portal.example/avatar.php?size=middle&uid="
				+ uid;
	}

	public static String getLoveUpdate(String[][] arg) {
		// The base URL already carries both a=create and a=edit, and the rows are appended after
		// them.
		String url = "http://api.portal.example/index.php?m=love&a=create&a=edit";
		for (String[] s : arg) {
			url += "&" + s[0] + "=" + s[1];
		}
		return url;
	}

}
