package com.lorvano.RCTMqtt;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * One MQTT client's settings, as JS gives them to addClient.
 */
public class Config implements Cloneable {
	private ReactApplicationContext reactApplicationContext;
	private String protocol = "tcp";
	private String host;
	private int port = 1883;
	private int keepAlive = 60;
	private String clientId;
	private String brokerUsername;
	private String brokerPassword;
	private List<String> topicList;

	public ReactApplicationContext getReactApplicationContext() {
		return reactApplicationContext;
	}

	public void setReactApplicationContext(ReactApplicationContext reactApplicationContext) {
		this.reactApplicationContext = reactApplicationContext;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getBrokerUsername() {
		return brokerUsername;
	}

	public void setBrokerUsername(String brokerUsername) {
		this.brokerUsername = brokerUsername;
	}

	public String getBrokerPassword() {
		return brokerPassword;
	}

	public void setBrokerPassword(String brokerPassword) {
		this.brokerPassword = brokerPassword;
	}

	public List<String> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<String> topicList) {
		this.topicList = topicList;
	}

	@Override
	public Config clone() throws CloneNotSupportedException {
		return (Config) super.clone();
	}
}
