/*
 * Keeps one Client per client id in a static map and offers static operations to create, replace,
 * delete and query clients, change their topics and publish. All clients share one Callback that
 * turns message and connection events into an mqtt_events device event, whose event field is
 * message_arrived or connect_state_change. Events are dropped until setContext supplies a React
 * context. The methods that read or change the map are synchronized on the class, except
 * isConnect.
 */
package com.lorvano.RCTMqtt;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户端管理
 *
 */
public class Manager {

	/**
	 * Read by CALLBACK from the clients' listener threads; while it is null, events are dropped.
	 */
	public static ReactApplicationContext context;
	
	private static final Logger LOGGER = new Logger(Manager.class);

	/**
	 * key: clientId
	 */
	private static final Map<String, Client> CLIENT_MAP = new HashMap<String, Client>();

	/**
	 * Stateless and shared by every client, so it relies on the Config passed in to tell clients
	 * apart by their client id.
	 */
	private static final Callback CALLBACK = new Callback() {
		@Override
		public void messageArrived(Config config, String topic, String message){
			if (context != null) {
				WritableMap params = Arguments.createMap();
				params.putString("event", "message_arrived");
				params.putString("clientId", config.getClientId());
				params.putString("topic", topic);
				params.putString("data", message);
				// Message events carry clientId, the topic and the payload text under data.
				context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("mqtt_events", params);
			}
		}

		@Override
		public void connectStateChange(Config config, boolean isConnect) {
			if (context != null) {
				WritableMap params = Arguments.createMap();
				params.putString("event", "connect_state_change");
				params.putString("clientId", config.getClientId());
				params.putBoolean("isConnect", isConnect);
				// Connection events carry clientId and the new state as isConnect.
				context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("mqtt_events", params);
			}
		}
	};
	
	public static void setContext(ReactApplicationContext context) {
		Manager.context = context;
	}

	/**
	 * 添加客户端
	 */
	public synchronized static String addClient(Config config) {
		// An existing id is rejected and its client left untouched. The caller gets null for a
		// duplicate and the id on success.
		if (CLIENT_MAP.containsKey(config.getClientId())) {
			LOGGER.e("[client already existed] clientId=" + config.getClientId());
			return null;
		} else {
			// Constructing the Client starts connecting immediately.
			CLIENT_MAP.put(config.getClientId(), new Client(config, CALLBACK));
			LOGGER.d("[client created] clientId=" + config.getClientId());
			return config.getClientId();
		}
	}

	/**
	 * 删除客户端
	 */
	public synchronized static void deleteClient(String clientId) {
		Client client = CLIENT_MAP.get(clientId);
		if (client != null) {
			LOGGER.d("[client deleted] clientId=" + clientId);
			// The client is closed before removal, so its callbacks stop reporting once it leaves
			// the map.
			client.close();
			CLIENT_MAP.remove(clientId);
		} else {
			LOGGER.e("[client already deleted] clientId=" + clientId);
		}
	}

	/**
	 * 获取客户端
	 */
	public synchronized static Config getClient(String clientId) {
		Config config = null;
		Client client = CLIENT_MAP.get(clientId);
		if (client != null) {
			LOGGER.d("[select success] clientId=" + clientId);
			try {
				// The caller receives the result of clone rather than the stored Config reference.
				// Null is returned when the id is unknown or cloning throws.
				config = client.getConfig().clone();
			} catch (CloneNotSupportedException e) {
				LOGGER.e("[select error, clone exception] clientId=" + clientId);
			}
		} else {
			LOGGER.e("[select error, client is null] clientId=" + clientId);
		}
		return config;
	}

	/**
	 * 更新客户端
	 */
	public synchronized static int updateClient(Config config) {
		Client client = CLIENT_MAP.get(config.getClientId());
		if (client != null) {
			LOGGER.d("[update success] clientId=" + config.getClientId());
			// Updating means closing and rebuilding: the old connection ends and a new Client
			// connects with the given config, including its topic list. Returns 1 on success and 0
			// for an unknown id.
			client.close();
			CLIENT_MAP.put(config.getClientId(), new Client(config, CALLBACK));
			return 1;
		} else {
			LOGGER.e("[update error, client is null] clientId=" + config.getClientId());
			return 0;
		}
	}

	/**
	 * Not synchronized; returns false when no client has the id.
	 */
	public static boolean isConnect(String clientId) {
		Client client = CLIENT_MAP.get(clientId);
		return client != null && client.isConnect();
	}

	/**
	 * 添加订阅
	 */
	public synchronized static void addTopic(String clientId, String topic) {
		Client client = CLIENT_MAP.get(clientId);
		if (client != null) {
			List<String> topics = client.getConfig().getTopicList();
			// A null list counts as empty. Duplicates are rejected here because Client.addTopic
			// appends without checking.
			if (topics == null || !topics.contains(topic)) {
				LOGGER.d("[add topic success] clientId=" + clientId + " topic=" + topic);
				client.addTopic(topic);
			} else {
				LOGGER.e("[add topic error, topic already existed] clientId=" + clientId + " topic=" + topic);
			}
		} else {
			LOGGER.e("[add topic error, client is null] clientId=" + clientId + " topic=" + topic);
		}
	}

	/**
	 * 删除订阅
	 */
	public synchronized static void deleteTopic(String clientId, String topic) {
		Client client = CLIENT_MAP.get(clientId);
		if (client != null) {
			List<String> topics = client.getConfig().getTopicList();
			// The non-null and contains check protects Client.removeTopic, which iterates the list
			// directly.
			if (topics != null && topics.contains(topic)) {
				LOGGER.d("[delete topic success] clientId=" + clientId + " topic=" + topic);
				client.removeTopic(topic);
			} else {
				LOGGER.e("[delete topic error, topic not exist] clientId=" + clientId + " topic=" + topic);
			}
		} else {
			LOGGER.e("[delete topic error, client is null] clientId=" + clientId + " topic=" + topic);
		}
	}

	/**
	 * 是否有订阅
	 */
	public synchronized static boolean hasTopic(String clientId, String topic) {
		Client client = CLIENT_MAP.get(clientId);
		if (client != null) {
			List<String> topics = client.getConfig().getTopicList();
			if (topics != null && topics.contains(topic)) {
				LOGGER.d("[have topic] clientId=" + clientId + " topic=" + topic);
				return true;
			} else {
				LOGGER.d("[not have topic] clientId=" + clientId + " topic=" + topic);
				return false;
			}
		} else {
			LOGGER.i("[not have topic, client is null] clientId=" + clientId + " topic=" + topic);
			return false;
		}
	}

	/**
	 * 发送消息
	 */
	public synchronized static void sendMessage(String clientId, String topic, String message) {
		// Publish failures are logged inside Client.sendMessage, so the caller gets no result
		// either way.
		Client client = CLIENT_MAP.get(clientId);
		if (client != null) {
			LOGGER.d("[send message] clientId=" + clientId + " topic=" + topic + " payload=" + message);
			client.sendMessage(topic, message);
		} else {
			LOGGER.e("[send message error, client is null] clientId=" + clientId + " topic=" + topic + " payload=" + message);
		}
	}	
}
