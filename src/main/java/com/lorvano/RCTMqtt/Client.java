/*
 * Wraps one Paho Android MQTT client around a Config and keeps it connected with its own retry
 * loop instead of the library's automatic reconnect. The constructor builds connect options, an
 * optional TLS socket factory from raw resources and the client, then calls startConnectLoop(0).
 * Each failed connect schedules another attempt on a Timer, and each success cancels the timer and
 * subscribes the config's topic list. Incoming messages and connection changes go to the Callback
 * together with the Config. The close flag is shared by these paths: once it is set, events are no
 * longer reported and a pending attempt stops the loop instead of connecting.
 */
package com.lorvano.RCTMqtt;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 连接客户端
 */
public class Client {
	
	private static final Logger LOGGER = new Logger(Client.class);
	
	private MqttAndroidClient client;
	private MqttConnectOptions options;

	private Config config;
	private Callback callback;
	/**
	 * Set once by close(). Callbacks, publishing, subscribing and connect attempts check it and do
	 * nothing further once it is true.
	 */
	private boolean close = false;

	/**
	 * Guards reconnectTimer and reconnectDelayMillisecond, which are touched from the Timer
	 * thread, Paho listener threads and callers.
	 */
	private final Object clientLock = new Object();
	/**
	 * Created lazily by startConnectLoop and set back to null by stopConnectLoop. A cancelled
	 * Timer cannot schedule again, so null marks that a fresh one is needed.
	 */
	private Timer reconnectTimer;
	/**
	 * Delay reused by each retry after a failed attempt. It starts at 1000, and the only positive
	 * value passed in is 1000, so retries come once per second.
	 */
	private int reconnectDelayMillisecond = 1000;

	/**
	 * Connecting starts inside the constructor, so the client is already trying to connect when it
	 * is returned.
	 */
	public Client(Config config, Callback callback) {
		this.config = config;
		this.callback = callback;
		init();
	}
	
	/**
	 * Only the first call disconnects and releases the Android client's registered resources;
	 * later calls do nothing. If a MqttException is thrown it is printed, but the flag stays set,
	 * so the client counts as closed either way.
	 */
	public void close() {
		if (!close) {
			close = true;
			try {
				client.disconnect();
				client.unregisterResources();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isConnect() {
		return client.isConnected();
	}
	
	public Config getConfig() {
		return config;
	}
	
	/**
	 * Subscribes first, then replaces the config's topic list with a new list that has the topic
	 * appended, so the topic is subscribed again after reconnects. A null list becomes a one-entry
	 * list. Duplicates are not checked here; Manager.addTopic does that.
	 */
	public void addTopic(String topic) {
		if (!close) {
			subscribe(Collections.singletonList(topic));

			List<String> list = new ArrayList<String>();
			if (config.getTopicList() == null) {
				list.add(topic);
			} else {
				list.addAll(config.getTopicList());
				list.add(topic);
			}

			config.setTopicList(list);
		}
	}

	/**
	 * Rebuilds the topic list without any entry equal to the topic. The list must be non-null,
	 * which Manager.deleteTopic checks before calling.
	 */
	public void removeTopic(String topic) {
		if (!close) {
			unsubscribe(topic);

			List<String> topics = config.getTopicList();
			List<String> list = new ArrayList<String>();
			for (String t: topics) {
				if (!t.equals(topic)) {
					list.add(t);
				}
			}
			config.setTopicList(list);
		}
	}
	
	/**
	 * Publishes with QoS 0 and no retain flag, encoding the text as UTF-8. Any exception from
	 * encoding or publishing is logged and not rethrown.
	 */
	public void sendMessage(String topic, String message) {
		if (!close) {
			try {
				MqttMessage msg = new MqttMessage();
				msg.setQos(0);
				msg.setRetained(false);
				msg.setPayload(message.getBytes("UTF-8"));
				client.publish(topic, msg);
			} catch (Exception e) {
				LOGGER.e("[send message] clientId=" + config.getClientId() + " topic=" + topic + " payload=" + message + " e=" + e.getMessage());
			}		
		} 
	}

	/**
	 * 初始化
	 */
	private void init() {

		// create connect options
		this.options = new MqttConnectOptions();
		
		// Disable Mqtt default reconnect
		this.options.setAutomaticReconnect(false);
		// Keep-alive comes from the config. Paho reads both it and the connection timeout of 5 in
		// seconds.
		this.options.setKeepAliveInterval(this.config.getKeepAlive());
		this.options.setConnectionTimeout(5);
		
		// For the ssl protocol, the mutual-TLS factory is tried first. If it is null, a factory
		// that trusts the bundled server certificate is used instead. If that is also null, no
		// socket factory is set.
		if ("ssl".equals(config.getProtocol())) {
			SSLSocketFactory sslSocketFactory = getSslSocketFactory(this.config.getReactApplicationContext());
			if (sslSocketFactory != null) {
				this.options.setSocketFactory(sslSocketFactory);
			} else {
				sslSocketFactory = getIgnoredSocketFactory();
				if (sslSocketFactory != null) {
					LOGGER.i("[use default ssl faction]");
					this.options.setSocketFactory(sslSocketFactory);
				} else {
					LOGGER.e("[default ssl faction create exception]");
				}
			}
		}
		// A null password is skipped because calling toCharArray on it would throw.
		this.options.setUserName(this.config.getBrokerUsername());
		if (this.config.getBrokerPassword() != null) {
			this.options.setPassword(this.config.getBrokerPassword().toCharArray());
		}

		// create mqtt client
		String protocol = "ssl".equals(config.getProtocol()) ? "ssl://" : "tcp://";
		String uri = protocol + this.config.getHost() + ":" + this.config.getPort();
		// MemoryPersistence keeps in-flight message state only in memory, so that state is lost
		// with the process.
		this.client = new MqttAndroidClient(this.config.getReactApplicationContext(),
											uri,
											this.config.getClientId(),
											new MemoryPersistence());
		
		// set callback
		this.client.setCallback(new MqttCallbackExtended() {
			
			@Override
			public void connectionLost(Throwable cause) {
				if (cause != null) {
					LOGGER.e("[connection lost] cause=" + cause.getMessage());
				} else {
					LOGGER.d("[connection lost] cause=null");
				}
				// After a loss, the state is reported as false and a reconnect is scheduled 1000
				// ms later. That call also resets the retry delay to 1000.
				if (!close) {
					callback.connectStateChange(config, false);

					startConnectLoop(1000);
				}
			}

			@Override
			public void connectComplete(boolean reconnect, String serverURI) {
				LOGGER.d("[connection complete]");

				// The timer is stopped before the close check, so a completion that arrives after
				// close still ends the loop.
				stopConnectLoop();
				if (!close) {
					callback.connectStateChange(config, true);
				}
			}

			@Override
			public void messageArrived(String topic, MqttMessage message) throws Exception {
				if (!close) {
					// Payload bytes are decoded as UTF-8, the same encoding sendMessage uses.
					String str = new String(message.getPayload(), "UTF-8");
					LOGGER.d("[message arrived] topic=" + topic + " message=" + str);

					if (callback != null) {
						callback.messageArrived(config, topic, str);
					} else {
						LOGGER.e("[message arrived, callback is null]");
					}
				}
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {
			}
		});

		// attempt connect
		startConnectLoop(0);
	}

	/**
	 * Builds a mutual-TLS factory. The server_cert raw resource becomes the only trusted CA, and
	 * the client_cert raw resource is loaded as a BKS key store whose key uses the same password
	 * as the store. Any exception is swallowed and yields null, which makes init fall back. Both
	 * streams are closed in finally.
	 */
	private static SSLSocketFactory getSslSocketFactory(ReactContext reactContext) {
		SSLSocketFactory factory = null;
		InputStream caInputStream = null;
		InputStream clientInputStream = null;
		try {
			// server
			caInputStream = reactContext.getResources().openRawResource(R.raw.server_cert);
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
			Certificate certificate = certificateFactory.generateCertificate(caInputStream);
			KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) creates an empty key store so the single certificate entry can be
			// added.
			caKeyStore.load(null, null);
			caKeyStore.setCertificateEntry("ca", certificate);
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(caKeyStore);

			// client
			clientInputStream = reactContext.getResources().openRawResource(R.raw.client_cert);
			KeyStore clientKeyStore = KeyStore.getInstance("BKS");
			clientKeyStore.load(clientInputStream, "KEYSTORE_PASSWORD".toCharArray());
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(clientKeyStore, "KEYSTORE_PASSWORD".toCharArray());

			// ssl
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
			factory = sslContext.getSocketFactory();
		} catch (Exception e) {
		} finally {
			if (caInputStream != null) {
				try {
					caInputStream.close();
				} catch (IOException e) {
				}
			}
			if (clientInputStream != null) {
				try {
					clientInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return factory;
	}

	/**
	 * Builds a TLS factory with no client key that trusts the key store from loadServerKeyStore.
	 * If that store is null, TrustManagerFactory.init uses the platform's default trust anchors
	 * instead. Returns null if any step throws.
	 */
	private SSLSocketFactory getIgnoredSocketFactory() {
		SSLSocketFactory factory = null;
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(loadServerKeyStore(this.config.getReactApplicationContext()));
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
			factory = sc.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return factory;
	}

	/**
	 * Returns a key store holding only the server_cert certificate under the alias ca, or null if
	 * the resource cannot be read or parsed.
	 */
	private static KeyStore loadServerKeyStore(ReactContext reactContext) {
		InputStream caInputStream = null;
		try {
			caInputStream = reactContext.getResources().openRawResource(R.raw.server_cert);
			Certificate certificate = CertificateFactory.getInstance("X509").generateCertificate(caInputStream);
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", certificate);
			return keyStore;
		} catch (Exception e) {
			return null;
		} finally {
			if (caInputStream != null) {
				try {
					caInputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * A delay of zero or less connects at once on the caller's thread. A positive delay is stored
	 * for later retries, and a one-shot task is scheduled on the timer. Repetition comes from the
	 * connect listener calling back here on failure. Example: the initial call with 0 connects
	 * directly; if that fails, onFailure passes 1000, so the next attempt runs one second later,
	 * and so on until success or close.
	 */
	private void startConnectLoop(int delayMillisecond) {
		synchronized (clientLock) {
			if (delayMillisecond <= 0) {
				attemptConnect();
			} else {
				reconnectDelayMillisecond = delayMillisecond;
				if (reconnectTimer == null) {
					// One timer, and so one background thread, runs all scheduled attempts for
					// this client until stopConnectLoop discards it.
					reconnectTimer = new Timer("attempt connect " + client.getClientId());
				}

				reconnectTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						attemptConnect();
					}
				}, delayMillisecond);
			}
		}

	}

	/**
	 * Cancels pending attempts and drops the timer so that the next startConnectLoop creates a new
	 * one.
	 */
	private void stopConnectLoop() {
		synchronized (clientLock) {
			if (reconnectTimer != null) {
				reconnectTimer.cancel();
				reconnectTimer = null;
			}
		}
	}

	/**
	 * Connects asynchronously, and the outcome arrives in the listener. When the client is closed,
	 * it only stops the loop, which ends retrying.
	 */
	private void attemptConnect() {
		if (close) {
			stopConnectLoop();
		} else {
			try {
				LOGGER.d("[start attempt connect] clientId=" + config.getClientId());

				client.connect(options, null, new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken asyncActionToken) {
						// On success the loop stops and every topic in the config is subscribed
						// again. With Paho's default clean session, the broker keeps no
						// subscriptions from the earlier connection.
						stopConnectLoop();
						if (!close) {
							// set topic subscribe
							LOGGER.d("[attempt connect success] clientId=" + config.getClientId());
							List<String> topicList = config.getTopicList();
							if (topicList != null) {
								subscribe(topicList);
							}
						}
					}

					@Override
					public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
						// An asynchronous failure schedules the next attempt with the stored
						// delay.
						startConnectLoop(reconnectDelayMillisecond);
					}
				});
			} catch (Exception e) {
				// Exceptions thrown by connect itself, not only asynchronous failures, also lead
				// to a retry.
				LOGGER.e("[attempt connect error] e=" + e.getMessage());

				startConnectLoop(reconnectDelayMillisecond);
			}
		}
	}

	/**
	 * Subscribes each topic separately at QoS 0, so one failing topic does not stop the others. A
	 * failed subscription is retried after the retry delay on the main thread while the client is
	 * still connected. When the client is disconnected the failure is dropped, because a later
	 * successful connect subscribes the whole list again.
	 */
	private void subscribe(String[] topics) {
		if (!close) {
			for (String topic : topics) {
				try {
					client.subscribe(topic, 0, null, new IMqttActionListener() {
						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
							LOGGER.d("[subscribe topic success] topic=" + Arrays.toString(asyncActionToken.getTopics()) + ",complete=" + asyncActionToken.isComplete());
						}

						@Override
						public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
							if (client.isConnected()) {
								LOGGER.e("[subscribe topic error, restart] topic=" + Arrays.toString(asyncActionToken.getTopics()));
								final String[] failed = asyncActionToken.getTopics();
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										subscribe(failed);
									}
								}, reconnectDelayMillisecond);
							} else {
								LOGGER.i("[subscribe topic error, connect close] topic=" + Arrays.toString(asyncActionToken.getTopics()));
							}
						}
					});
				} catch (MqttException e) {
					// A synchronous MqttException for one topic is logged, and the loop continues
					// with the next topic.
					LOGGER.e("[subscribe topic error] clientId=" + config.getClientId() + " topic=" + topic + " e=" + e.getMessage());
				}
			}
		}
	}

	/**
	 * The list must be non-null; callers either check it or build it themselves.
	 */
	private void subscribe(List<String> topics) {
		subscribe(topics.toArray(new String[0]));
	}

	/**
	 * Unsubscribes without a listener, so only synchronous failures are caught, and those are
	 * logged.
	 */
	private void unsubscribe(String topic) {
		try {
			client.unsubscribe(topic);
		} catch (MqttException e) {
			LOGGER.e("[unsubscribe error] e=" + e.getMessage());
		}
	}

}
