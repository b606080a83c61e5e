/*
 * Does nothing: the constructor ignores its WecInterface argument and exec has an empty body.
 */
package cn.lorvaria.shenyou;

import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.WecInterface;

public class HandlerMissionListener implements MessageHandler.HandlerMission{
	
	public HandlerMissionListener(WecInterface wecInterface){
	}
	@Override
	public void exec() {
	}

}
