/*
 * Callback pair that receives a request's result or its error object.
 */
package cn.lorvaria.shenyou.webinterface;

public interface GetDataBackcall {
	public void backcall(Object object);
	public void errorBackcall(Object object);
}
