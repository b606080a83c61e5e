/* Stand-in for the Changyan comment SDK (com.sohu.cyan): the SDK's checked error, carrying the error text in error_msg. */
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

	/** The error text, as the server would report it. */
	public String error_msg;

	public CyanException(String message) {
		super(message);
		error_msg = message;
	}
}
