/*
 * Checked exception carrying a message, a cause, or both; each constructor passes its arguments
 * straight to Exception.
 */
package cn.lorvaria.shenyou.util;

public class DotaException extends Exception {

	private static final long serialVersionUID = 1L;

	public DotaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DotaException(String detailMessage) {
		super(detailMessage);
	}

	public DotaException(Throwable throwable) {
		super(throwable);
	}

}
