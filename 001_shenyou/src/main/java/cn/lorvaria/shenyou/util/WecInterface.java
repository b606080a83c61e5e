/*
 * Callback with one method per outcome, success or failure, and no result data passed to either.
 */
package cn.lorvaria.shenyou.util;

/**
 * 异步任务的结果回调
 */
public interface WecInterface {
	void success();

	void failed();
}
