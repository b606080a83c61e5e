/* Stand-in for the Changyan comment SDK (com.sohu.cyan): answer of CyanSdk.submitComment (the callers read nothing from it). */
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
}
