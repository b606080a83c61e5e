/* Stand-in for the Changyan comment SDK (com.sohu.cyan): answer of CyanSdk.commentAction. */
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {

	/** The comment's new support count. */
	public int count;
}
