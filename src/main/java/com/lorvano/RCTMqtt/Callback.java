/*
 * Receives decoded messages and connection-state changes, each tagged with the Config of the
 * client that produced them.
 */
package com.lorvano.RCTMqtt;

/**
 * 连接状态，消息回调
 */
public interface Callback {
	
	
	public void messageArrived(Config config, String topic, String message);
	
	public void connectStateChange(Config config, boolean isConnect);

}
