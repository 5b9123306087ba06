package com.zalvilor.push;

/**
 * 消息推送统一接口
 *
 */
public interface PushProxy {
	/**
	 * 推送消息
	 * 
	 * @param pushTemplate
	 *            推送消息体
	 * @param targets
	 *            推送目标
	 */
	boolean pushTarget(PushTemplate pushTemplate, PushTarget... targets);

}
