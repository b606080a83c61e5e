/* Stand-in for the Changyan comment SDK (com.sohu.cyan): the app's user as handed to CyanSdk.setAccountInfo. */
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {

	/** The app's own user id. */
	public String isv_refer_id;
	public String nickname;
	/** Avatar URL. */
	public String img_url;
}
