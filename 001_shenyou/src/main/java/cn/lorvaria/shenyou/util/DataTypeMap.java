/*
 * Gathers the base addresses for the app's network calls in NetHeadURL; several end in "?" or "&"
 * so callers append query parameters. Signed ones carry a key built from nested Md5Tool.md5
 * digests and a time in seconds.
 */
package cn.lorvaria.shenyou.util;

public class DataTypeMap {
	public static class NetHeadURL {
		/**
		 * Computed once at class initialisation from Md5Tool.time, so the embedded key and time
		 * never change afterwards, unlike NEW_HEAD_URL which rebuilds them on each call.
		 */
		public static final String HEAD_URL = "http://marketapi.example/index.php?" + "gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time) + "&time=" + Md5Tool.time + "&";
		public static final String NEW_HEAD_URL() {
			// Seconds are currentTimeMillis() / 1000, so 1234567 ms gives 1234, and the key is
			// md5(md5(keyvalue) + seconds).
			return "http://ka.example/index.php?" + "gamedogkey="
					+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + System.currentTimeMillis() / 1000) + "&time="
					+ System.currentTimeMillis() / 1000 + "&";
		}
		// 领号数据
		public static final String Linghao(){
			// The sign here nests differently: md5(md5(linghao() + seconds) + getprisignid()).
			return "http://ka.example/index.php?m=apizhushou&a=linghao&"
					+ "sign=" + Md5Tool.md5(Md5Tool.md5(Md5Tool.linghao()+ System.currentTimeMillis() / 1000) 
							+ Md5Tool.getprisignid())
							+ "&time=" + System.currentTimeMillis() / 1000 + "&";
		}
		// ID登录
		public static final String NEW_URL = "http://pass.example/index.php?m=api5&a=login&type=3";
		// 帖子数据
		public static final String BBS_TIEZI = "http://bbs-dev.example/api/zhushouapi.php?";

		//头像
		public static final String HEAR_PIC = "http://db.example/";
		// 数据统计
		public static final String NEW_TONGJI = "http://statistics.example/api/index/?";

		// 收藏网址
		public static final String NEW_COLLETC_URL = "http://zhushouapi.example/index.php?";
		// 注册网址
		public static final String PASS_URL = "http://pass.example/index.php?m=api5&a=reg";

		// 恋爱季节
		public static final String Love_title = "http://zhushouapi.example/index.php?m=love&a=create";
		// 个人论坛地址
		public static final String NEW_BBS = "http://bbs.example/member.php?" + "gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time) + "&time=" + Md5Tool.time + "&";
		// 评论
		public static final String NEW_COMMENT = "http://pinglun.example/index.php?";
		// 手机验证码
		public static final String SEND_MESSAGE = "http://pass.example/index.php?m=api5&a=sendSms";

		public static final String NEW_PASS = "http://pass.example";

		//修改密码
		public static final String ResCode = "http://pass.example/index.php?m=api5&a=resetPassword";

	}
}
