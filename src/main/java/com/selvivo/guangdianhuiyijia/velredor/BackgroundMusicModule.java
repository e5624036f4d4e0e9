/*
 * Bridges React Native JS to a networked music host: JS calls the exported methods to find hosts,
 * pick a room, control playback and browse or play catalogue content, and host pushes come back to
 * JS as device events. A UDP search sends out the request, and its replies reach handleApiCallback
 * through the SocketService consumer. A reply for this device stores the host and opens a long
 * socket to it. chooseRoomWithHostInfo must run before most other calls, because it builds the
 * shared mBaApi and roomRequest they use. Control calls run on new threads, while fetch calls send
 * TCP on the calling thread and pass the raw reply text to JS.
 */
package com.selvivo.guangdianhuiyijia.velredor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import velredor.android.baapi.BaApi;
import velredor.android.baapi.SocketService;
import velredor.android.baapi.bean.BaProtocolBean;
import velredor.android.baapi.bean.LocalDirectory;
import velredor.android.baapi.bean.PageResult;
import velredor.android.baapi.bean.albumSet.CloudAlbumSet;
import velredor.android.baapi.bean.albumSet.CloudDissSet;
import velredor.android.baapi.bean.albumSet.CloudSingerSet;
import velredor.android.baapi.bean.albumSet.NewsCategorySet;
import velredor.android.baapi.bean.albumSet.StoryTellingSet;
import velredor.android.baapi.bean.cloudmusic.CloudMusicRecommed;
import velredor.android.baapi.bean.cloudmusic.CloudRadioGroup;
import velredor.android.baapi.bean.cloudmusic.DissCategoryGroup;
import velredor.android.baapi.bean.cloudmusic.LyricMusic;
import velredor.android.baapi.bean.cloudmusic.SearchAlbum;
import velredor.android.baapi.bean.cloudmusic.SongCategroyGroup;
import velredor.android.baapi.bean.cloudmusic.TopCate;
import velredor.android.baapi.bean.hostchannel.Host;
import velredor.android.baapi.bean.hostchannel.PlayingInfo;
import velredor.android.baapi.bean.media.LocalFm;
import velredor.android.baapi.bean.media.Media;
import velredor.android.baapi.bean.media.Music;
import velredor.android.baapi.bean.media.News;
import velredor.android.baapi.bean.media.Section;
import velredor.android.baapi.bean.telling.CatrgroyGroup;
import velredor.android.baapi.longsocket.LongSocketHelper;
import velredor.android.baapi.net.Request;
import velredor.android.baapi.net.Response;
import velredor.android.baapi.util.BaUtil;
import velredor.android.baapi.util.Consumer;

import com.alibaba.fastjson.JSON;
import com.selvivo.guangdianhuiyijia.MainApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds per-instance state (the discovered host and the room request) alongside static state
 * shared by every instance, such as mBaApi and mSendId. Every exported method catches Exception
 * itself, so any failure before callback.invoke is only printed and JS never gets a callback for
 * that call.
 */
public class BackgroundMusicModule extends ReactContextBaseJavaModule {
    //广播消息相关
    private final String moduleName = "BackgroundMusicModule";
    /**
     * Event names emitted to JS through sendEvent; JS listeners must subscribe with exactly these
     * strings. kHostIPDidReceiveNotification carries search replies, the next five carry playback
     * pushes, and GET_BACKGROUND_MUSIC_HOSTINFO carries device info pushes.
     */
    private static final String kHostIPDidReceiveNotification = "HOST_IP_DID_RECEIVE_NOTIFICATION";
    private static final String kPlayingMediaDidChangeNotification = "PLAYING_MEDIA_CHANGE_NOTIICATION";
    private static final String kPlayStateDidChangeNotification = "PLAY_STATE_CHANGE_NOTIICATION";
    private static final String kVolumeDidChangeNotification = "VOLUME_CHANGE_NOTIICATION";
    private static final String kPlayModeDidChangeNotification = "PLAY_MODE_CHANGE_NOTIICATION";
    /**
     * Emitted only from handleApiCallback; the long socket reader does not forward NotifyPlayTime.
     */
    private static final String kPlayTimeDidChangeNotification = "PLAY_TIME_CHANGE_NOTIFICATION";
    /**
     * Emitted for NotifyDevInfo, and likewise only from handleApiCallback.
     */
    private static final String GET_BACKGROUND_MUSIC_HOSTINFO = "GET_BACKGROUND_MUSIC_HOSTINFO";

    private final String TAG = "BackgroundMusicModule";

    private final ReactApplicationContext reactContext;
    protected Context context;
    /**
     * Request pre-addressed to the chosen host IP and room id, set by chooseRoomWithHostInfo and
     * reused by every sendTCP fetch. It is null until then, so a fetch called earlier throws
     * inside its try and leaves its callback uninvoked.
     */
    private Request roomRequest;
    /**
     * Two separately generated device ids: the static one stamps roomRequest as sender, the
     * instance one stamps the room list request in fetchHostRoomList.
     */
    private static String mSendId = BaUtil.createDeviceId();
    private String sendId = BaUtil.createDeviceId();
    /**
     * Last host whose SearchHost reply was addressed to this device; each later matching reply
     * overwrites it before it is passed to initLongSocket.
     */
    private Host host;
    private static List<Media> currentPlayList;
    //baapi
    public static BaApi mBaApi = new BaApi("", "");

    //注意reactContext包含了context 还有RCTNativeAppEventEmitter(对于这个Module是DeviceEventManagerModule类型)
    public BackgroundMusicModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // getReactApplicationContext returns the context handed to super, so this field and
        // context refer to the same object; sendEvent is always given this field.
        this.reactContext = getReactApplicationContext();
        context = reactContext;
    }


    @Override
    public String getName() {
        // Name JS uses to find the module in NativeModules; it must match the JS side exactly.
        return "BackgroundMusicModule";
    }

    //事件发射器，用于向JS广播消息
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           String params) {
        // Goes through RCTDeviceEventEmitter with a String payload, so JS receives JSON text and
        // must parse it itself.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);

    }

    //baapi的服务回调
    private void handleApiCallback(final String ipAddress, final String msgStr) {
        // Any parse failure, including a message that is not valid JSON, is printed and nothing is
        // emitted.
        try {
            // The message is parsed twice: BaProtocolBean supplies cmd, recvId and arg for
            // routing, while the JSONObject is re-serialised and sent to JS, so listeners see the
            // whole message rather than only arg.
            BaProtocolBean bean = new BaProtocolBean(msgStr);
            JSONObject jsonData = new JSONObject(msgStr);
            // Commands other than the seven cases below fall to default and are dropped without
            // any event.
            switch (bean.cmd) {
                case "SearchHost":
                    final String recvId = bean.recvId;
                    //只处理发给本设备的回复
                    if (recvId.equals(MainApplication.deviceUUID)) {
                        // The host is built from the reply's arg plus the sender IP that
                        // SocketService paired with the message; the long socket is then opened
                        // and JS notified, in that order.
                        host = Host.parse(bean.arg, ipAddress);
                        initLongSocket(host);
                        sendEvent(reactContext, kHostIPDidReceiveNotification, jsonData.toString());
                    }
                    break;
                case "NotifyPlayingInfo":
                    //推送
                    sendEvent(reactContext, kPlayingMediaDidChangeNotification, jsonData.toString());
                    break;
                case "NotifyPlayStat":
                    //播放状态推送
                    sendEvent(reactContext, kPlayStateDidChangeNotification, jsonData.toString());
                    break;
                case "NotifyPlayTime":
                    sendEvent(reactContext, kPlayTimeDidChangeNotification, jsonData.toString());
                    break;
                case "NotifyPlayMode":
                    sendEvent(reactContext, kPlayModeDidChangeNotification, jsonData.toString());
                    break;
                case "NotifyVolume":
                    sendEvent(reactContext, kVolumeDidChangeNotification, jsonData.toString());
                    break;
                case "NotifyDevInfo":
                    sendEvent(reactContext, GET_BACKGROUND_MUSIC_HOSTINFO, jsonData.toString());
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化长连接
     */
    private void initLongSocket(Host host) {
        // Identifies itself with MainApplication.deviceUUID, the same id SearchHost replies are
        // matched against. readResponse forwards only four push types, and the three connection
        // status callbacks are empty, so a drop or failed connect is not reported to JS.
        LongSocketHelper.longSocketConn(host, MainApplication.deviceUUID, new LongSocketHelper.SocketActionCallback() {
            @Override
            public void readResponse(String msgStr) {
                try {
                    // Same double parse as handleApiCallback: routing uses the bean's cmd, and the
                    // payload sent to JS is the re-serialised JSONObject.
                    BaProtocolBean bean = new BaProtocolBean(msgStr);
                    JSONObject jsonData = new JSONObject(msgStr);
                    switch (bean.cmd) {
                        case "NotifyPlayingInfo":
                            //播放的歌曲改变
                            sendEvent(reactContext, kPlayingMediaDidChangeNotification, jsonData.toString());
                            break;
                        case "NotifyVolume":
                            //音量改变
                            sendEvent(reactContext, kVolumeDidChangeNotification, jsonData.toString());
                            break;
                        case "NotifyPlayStat":
                            //播放状态改变
                            sendEvent(reactContext, kPlayStateDidChangeNotification, jsonData.toString());
                            break;
                        case "NotifyPlayMode":
                            //播放模式改变
                            sendEvent(reactContext, kPlayModeDidChangeNotification, jsonData.toString());
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void disConnection(ConnectionInfo connectionInfo, Exception e) {

            }

            @Override
            public void connectionSuccess(ConnectionInfo connectionInfo) {

            }

            @Override
            public void connectionFailed(ConnectionInfo connectionInfo, Exception e, int count) {

            }
        });
    }

    @ReactMethod
    public void stopAllConnectino() {
        // The JS-facing name keeps the helper's spelling, so JS must call stopAllConnectino
        // exactly as written.
        LongSocketHelper.stopAllConnectino();
    }

    @ReactMethod
    public void playControl(final String type) {
        // Runs the network call on its own thread so the bridge thread is not held; the outcome is
        // only logged and JS gets no reply. A null res.bean throws when unboxed and is printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<Boolean> res = mBaApi.playOperation(type);
                    boolean result = res.bean;
                    Log.d(TAG,"play control result:"+result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @ReactMethod
    public void modifyPlayState(
            final String channelID,
            final String state,
            final Callback callback) {
        // Sends state through the same playOperation call as playControl, but hands the boolean
        // back to JS. The callback is invoked from the worker thread; if anything throws, it is
        // never invoked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<Boolean> res = mBaApi.playOperation(state);
                    boolean result = res.bean;
                    Log.d(TAG,"play control result:"+result);
                    callback.invoke(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @ReactMethod
    public void modifyCurrentPlayTime(
            final String channelID,
            final int playTime,
            final Callback callback) {
        // Same thread-and-callback pattern as modifyPlayState, passing playTime unchanged to
        // setPlayTime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<Boolean> res = mBaApi.setPlayTime(playTime);
                    boolean result = res.bean;
                    callback.invoke(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @ReactMethod
    public void modifyPlayMode(
            final String channelID,
            final String playMode,
            final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The playMode string from JS is forwarded unchanged; the boolean is both
                    // logged and returned.
                    Response<Boolean> res = mBaApi.setPlayMode(playMode);
                    boolean result = res.bean;
                    Log.d(TAG,"setPlayMode result:"+result);
                    callback.invoke(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @ReactMethod
    public void modifyRoomVolume(
            final String channelID,
            final int volume,
            final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // setVolum takes a string, so the int is concatenated, for example 35 becomes
                    // "35"; no range check is done here.
                    Response<Boolean> res = mBaApi.setVolum(volume + "");
                    boolean result = res.bean;
                    Log.d(TAG,"setVolum result:"+result);
                    callback.invoke(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //UDP的发现和服务设置回调
    @ReactMethod
    public void backgroundMusicSearchHost() {
        // The consumer is set before the search goes out, so it is in place for the host replies.
        serviceSetConsumer();
        // Only the UDP send runs on the worker thread; replies are not returned here but arrive
        // later through the consumer and handleApiCallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaApi.searchHostUDP();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //设置服务回调
    @ReactMethod
    public void serviceSetConsumer() {
        // Installs a consumer bound to this module instance. Each pair carries the message text
        // first and the sender IP second, which handleApiCallback takes in the opposite order.
        SocketService.setConsumer(new Consumer<Pair<String, String>>() {
            @Override
            public void accept(Pair<String, String> pair) {
                String msgStr = pair.first;
                String ipAddress = pair.second;
                handleApiCallback(ipAddress, msgStr);
            }
        });
    }

    @ReactMethod
    public void fetchHostRoomList(
            final String receiveID,
            final String receiveIP,
            final Callback callback) {
        try {
            // Builds a fresh Request addressed to the host itself rather than using roomRequest,
            // with hostId set to the same receiveID used as recvId, so it works before any room is
            // chosen. The raw reply goes to JS without an empty check or success flag.
            String hostRoomListMsg = new Request()
                    .ipAddress(receiveIP)
                    .recvId(receiveID)
                    .sendId(sendId)
                    .sendTCP("GetHostRoomList", Request.argPut("hostId", receiveID));
            callback.invoke(hostRoomListMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void chooseRoomWithHostInfo(
            final ReadableMap roomInfo,
            final ReadableMap hostInfo,
            final Callback callback) {
        try {
            // Both the BaApi client and roomRequest are rebuilt from the same deviceIp and roomId,
            // so later control calls and TCP fetches target one room. Switching rooms means
            // calling this again; any exception while reading the maps leaves JS without a
            // callback.
            mBaApi = new BaApi(hostInfo.getString("deviceIp"), roomInfo.getString("roomId"));
            roomRequest = new Request();
            // This Request is kept and reused by every later room fetch, each call supplying only
            // its own command name and arguments.
            roomRequest.ipAddress(hostInfo.getString("deviceIp"))
                    .recvId(roomInfo.getString("roomId"))
                    .sendId(mSendId);
            callback.invoke(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @ReactMethod
    public void fetchRoomStateInfo(
            final String channelID,
            final Callback callback) {
        try {
            // Sent on the calling thread with no arguments; the reply text reaches JS as is,
            // without the "{}" substitution most fetches apply.
            String roomMsg = roomRequest.sendTCP("GetRoomStatInfo", null);
            callback.invoke(roomMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //获取当前的播放列表
    @ReactMethod
    private void fetchPlayingList(
            final String channelID,
            final int pageNum,
            final int pageSize,
            Callback callback) {
        // isSuccess is only sent on the normal path; when anything throws, the callback is
        // skipped, so JS never receives false from the catch.
        boolean isSuccess = false;
        try {
            // argPut starts the argument map with pageNum, then pageSize is added to the same map;
            // both go out as ints.
            Map<String, Object> paramMap = Request.argPut("pageNum", pageNum);
            paramMap.put("pageSize", pageSize);
            String res = roomRequest.sendTCP("GetCurrentPlayList", paramMap);
            // Empty or null replies are replaced by "{}" before Response parses them, and that
            // replacement text is also what JS receives.
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            // Response is built only to read resultCode; the typed page is not used here and JS
            // gets the raw text. Success means resultCode 0 exactly.
            Response<PageResult<Media>> getPlayList = new Response<>(res);
            isSuccess = getPlayList.resultCode == 0;
            //回调播放列表信息
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            Log.d(TAG, "media getPlayList", e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchPlayingInfo(
            final String channelID,
            final Callback callback) {
        try {
            // Raw reply passed straight to JS with no empty check and no success flag.
            String res = roomRequest.sendTCP("GetPlayingInfo", null);
            callback.invoke(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void addVolume() {
        // Fire-and-forget like playControl: the step change is requested on a worker thread and
        // the result is only logged, so JS gets no reply from this call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<Boolean> res = mBaApi.addVolume();
                    boolean result = res.bean;
                    Log.d(TAG,"addVolume result:"+result);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }).start();

    }

    @ReactMethod
    public void subVolume() {
        // Mirror of addVolume through subVolume; JS again gets no reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<Boolean> res = mBaApi.subVolume();
                    boolean result = res.bean;
                    Log.d(TAG,"subVolume result:"+result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @ReactMethod
    private void setMute() {
        // Always sends the fixed argument "mute"; no method in this module sends another value
        // through setMute.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<Boolean> res = mBaApi.setMute("mute");
                    boolean result = res.bean;
                    Log.d(TAG,"setMute result:"+result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @ReactMethod
    private void setAudioSource(final String audioSource) {
        // audioSource comes from JS unchanged, while the second argument is the constant "0"; the
        // result is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<Boolean> res = mBaApi.setAudioSource(audioSource, "0");
                    boolean result = res.bean;
                    Log.d(TAG,"play control result:"+result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @ReactMethod
    public void switchToAux(final String channelID, final String auxID, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // auxID "0" selects switchToAux1 and "1" selects switchToAux2. Any other
                    // value, including null, matches neither branch, so the thread ends without
                    // invoking the callback. The raw Response type means res.bean reaches JS
                    // without a cast.
                    if ("0".equals(auxID)) {
                        Response res = mBaApi.switchToAux1();
                        callback.invoke(res.bean);
                    } else if ("1".equals(auxID)) {
                        Response res = mBaApi.switchToAux2();
                        callback.invoke(res.bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    ////////////////////////////////获取到当前的列表界面的信息/////////////////////////////////

    @ReactMethod
    public void fetchCloudSourceTopList(
            final String msg,
            Callback callback) {
        // Success here accepts resultCode -2 as well as 0, as do the top-list song, all-category,
        // singer list and singer song fetches; every other fetch accepts only 0.
        boolean isSuccess = false;
        try {
            String res = roomRequest.sendTCP("GetTopList", null);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<TopCate>> getTopList = new Response<>(res);
            isSuccess = getTopList.resultCode == -2 || getTopList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            Log.d(TAG, "media getPlayList", e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceTopListSong(
            final String id,
            final String data,
            final Callback callback) {
        boolean isSuccess = false;
        try {
            // id goes out as topListId and data as topListDate; both are strings from JS and are
            // not checked here.
            Map<String, Object> paramMap = Request.argPut("topListId", id);
            paramMap.put("topListDate", data);
            String res = roomRequest.sendTCP("GetTopListSong", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<Music>> getTopListSong = new Response<>(res);
            isSuccess = getTopListSong.resultCode == -2 || getTopListSong.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void addCloudMusicWithMusicList(
            final String channelID,
            final ReadableArray value,
            final Callback callback) {
        try {
            boolean result;
            List<Music> musicList = new ArrayList<Music>();
            for (int i = 0; i < value.size(); i++) {
                ReadableMap readableMap = value.getMap(i);
                String jsonMusic = readableMap.toString();
                // Each map's text has 13 leading and 2 trailing characters cut before fastjson
                // parses it into Music; for a 60-character string that keeps indices 13 through
                // 57, 45 characters in all. A string shorter than 15 characters makes substring
                // throw, and one bad element aborts the whole batch with no callback.
                Music music = JSON.parseObject(jsonMusic.substring(13, jsonMusic.length() - 2), Music.class);
                musicList.add(music);
            }
            // The list is sent in one call only after every element parsed; an empty array sends
            // an empty list.
            Response<Boolean> res = mBaApi.addToCloudMusicList(musicList);
            result = res.bean;
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceAllCategory(Callback callback) {
        boolean isSuccess = false;
        try {
            // Sends GetCategory with no arguments; the group list is parsed only to read
            // resultCode.
            String res = roomRequest.sendTCP("GetCategory", null);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<SongCategroyGroup>> getCategoryList = new Response<>(res);
            isSuccess = getCategoryList.resultCode == -2 || getCategoryList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceCategorySong(
            final String id,
            final String sortType,
            final int pageNum,
            final Callback callback) {
        boolean isSuccess = false;
        try {
            // categoryId, sort and pageNum come from JS, while the page size does not; success
            // requires resultCode 0, unlike the top-list fetches.
            Map<String, Object> paramMap = Request.argPut("categoryId", id);
            paramMap.put("sort", sortType);
            //每页固定20条
            paramMap.put("perpage", 20);
            paramMap.put("pageNum", pageNum);
            String res = roomRequest.sendTCP("GetCategorySong", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }

            Response<List<Music>> getCategorySong = new Response<>(res);
            isSuccess = getCategorySong.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceDissCategoryWithCompletion(Callback callback) {
        boolean isSuccess = false;
        try {
            // No arguments; the category groups are parsed only for resultCode, and only 0 counts
            // as success.
            String res = roomRequest.sendTCP("GetDissCategory", null);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<DissCategoryGroup>> getDissCategory = new Response<>(res);
            isSuccess = getDissCategory.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceDiss(
            final String categoryID,
            final int fromID,
            final int toID,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // sort is always 1; the requested range is whatever fromID and toID JS supplies, sent
            // unchanged as from and to.
            Map<String, Object> paramMap = Request.argPut("categoryId", categoryID);
            paramMap.put("sort", 1);
            paramMap.put("from", fromID);
            paramMap.put("to", toID);
            String res = roomRequest.sendTCP("GetDiss", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<CloudDissSet>> getDiss = new Response<>(res);
            isSuccess = getDiss.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceDissSong(
            final String dissID,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // A single dissId argument built directly by argPut; success requires resultCode 0.
            String res = roomRequest.sendTCP("GetDissSong", Request.argPut("dissId", dissID));
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<Music>> getDissSong = new Response<>(res);
            isSuccess = getDissSong.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceSingerList(
            final int pageNo,
            final String category,
            final String index,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // category and index are strings and pageNo an int, all from JS; -2 also counts as
            // success here.
            Map<String, Object> paramMap = Request.argPut("category", category);
            paramMap.put("index", index);
            paramMap.put("pageNo", pageNo);
            String res = roomRequest.sendTCP("GetSinger", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<CloudSingerSet>> getSingerSet = new Response<>(res);
            isSuccess = getSingerSet.resultCode == -2 || getSingerSet.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceSingerSongList(
            final String singerMid,
            final int beginID,
            final int size,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // order is fixed to "quality" while begin and size come from JS; -2 counts as success
            // as in the singer list.
            Map<String, Object> paramMap = Request.argPut("singerMid",
                    singerMid);
            paramMap.put("order", "quality");
            paramMap.put("begin", beginID);
            paramMap.put("size", size);
            String res = roomRequest.sendTCP("GetSingerSong", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<Music>> getSingerSongList = new Response<>(res);
            isSuccess = getSingerSongList.resultCode == -2 || getSingerSongList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getSingerAlbum(
            final String id,
            final Callback callback) {
        try {
            // Same argument shape as the singer song fetch but with begin 0 and size 1 fixed, so
            // only the id varies. JS gets the text, "{}" for an empty reply, and no success flag.
            Map<String, Object> paramMap = Request.argPut("singerMid", id);
            paramMap.put("order", "quality");
            paramMap.put("begin", 0);
            paramMap.put("size", 1);
            String res = roomRequest.sendTCP("GetSingerAlbum", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }

            callback.invoke(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getSingerInfo(
            final String id,
            Callback callback) {
        try {
            // Goes through mBaApi rather than roomRequest, on the calling thread, and passes the
            // bean string on, substituting "{}" when it is null or empty.
            Response<String> res = mBaApi.getSingerInfo(id);
            String result = res.bean;
            if (TextUtils.isEmpty(result)) {
                result = "{}";
            }
            Log.d(TAG, "getSingerInfo result:" + result);
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceAlbumList(
            final int timeType,
            final int areaType,
            final int albumType,
            final int indexType,
            final int sortType,
            final int perPage,
            final int pageNO,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // All seven filters are ints from JS, mapped one to one onto time, area, type, index,
            // sort, perpage and pageNo; none has a default here.
            Map<String, Object> paramMap = Request.argPut("time", timeType);
            paramMap.put("area", areaType);
            paramMap.put("type", albumType);
            paramMap.put("index", indexType);
            paramMap.put("sort", sortType);
            paramMap.put("perpage", perPage);
            paramMap.put("pageNo", pageNO);
            String res = roomRequest.sendTCP("GetAlbum", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<CloudAlbumSet>> getAlbumList = new Response<>(res);
            isSuccess = getAlbumList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceAlbumSong(
            final String albumMid,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // A single albumMid argument; the song list is parsed only for resultCode, which must
            // be 0.
            String res = roomRequest.sendTCP("GetAlbumSong", Request.argPut("albumMid", albumMid));
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<Music>> getAlbumSong = new Response<>(res);
            isSuccess = getAlbumSong.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void removePlayMediaListFromPlayList(
            final String channelID,
            final ReadableArray value,
            final Callback callback) {
        try {
            boolean result;
            // Every element is parsed before the host call, so nothing is removed unless all of
            // them parse; the whole list then goes out in one request.
            List<Media> mediaList = new ArrayList<Media>();
            for (int i = 0; i < value.size(); i++) {
                ReadableMap readableMap = value.getMap(i);
                String jsonMedia = readableMap.toString();
                // Same trimming as the cloud music list: 13 characters off the front, 2 off the
                // end, before parsing as the media its mediaSrc names. Any failure leaves the
                // callback uninvoked.
                Media media = PlayingInfo.parseMediaB(new JSONObject(jsonMedia.substring(13, jsonMedia.length() - 2)));
                mediaList.add(media);
            }
            Response<Boolean> res = mBaApi.delMediaListFromPlayMediaList(mediaList);
            result = res.bean;
            Log.d(TAG,"delMediaListFromPlayMediaList result:"+result);
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void removePlayMediaFromPlayList(
            final String mediaInfo,
            final Callback callback) {
        try {
            boolean result;
            // Unlike the list variants, mediaInfo arrives as JSON text and Gson parses it without
            // trimming. A null mediaInfo makes fromJson return null, and the next line then
            // throws.
            Music media = new Gson().fromJson(mediaInfo, Music.class);
            // TextUtils.isEmpty is true for null as well as "", so each of the nine values checked
            // below leaves this block as a string, never null; a missing picURL, for example,
            // becomes "". Values already holding text are left as they are.
            if (TextUtils.isEmpty(media.getLrcURL())) {
                media.lrcURL = "";
            }
            if (TextUtils.isEmpty(media.getPicURL())) {
                media.picURL = "";
            }
            if (TextUtils.isEmpty(media.getAlbumId())) {
                media.albumId = "";
            }
            if (TextUtils.isEmpty(media.getAlbumMid())) {
                media.albumMid = "";
            }
            if (TextUtils.isEmpty(media.getDuration())) {
                media.duration = "";
            }
            if (TextUtils.isEmpty(media.getAlbumName())) {
                media.albumName = "";
            }
            if (TextUtils.isEmpty(media.getSongId())) {
                media.songId = "";
            }
            if (TextUtils.isEmpty(media.getSongMid())) {
                media.songMid = "";
            }
            if (TextUtils.isEmpty(media.getSongName())) {
                media.songName = "";
            }
            // Removes a single item; removePlayMediaListFromPlayList handles batches.
            Response<Boolean> res = mBaApi.delMediaFromPlayMediaList(media);
            result = res.bean;
            Log.d(TAG,"removePlayMediaFromPlayList result:"+result);
            callback.invoke(result);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////// 云音源部分/////////////////////////////////
    //点播相关的
    @ReactMethod
    public void fetchCloudSourceRadio(Callback callback) {
        boolean isSuccess = false;
        try {
            // No arguments; the radio groups are parsed only for resultCode, which must be 0.
            String res = roomRequest.sendTCP("GetRadio", null);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<CloudRadioGroup>> getRadio = new Response<>(res);
            isSuccess = getRadio.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getRadioSong(
            final String id,
            Callback callback) {
        try {
            // JS gets the reply text, "{}" when empty, with no success flag.
            String res = roomRequest.sendTCP("GetRadioSong", Request.argPut("radioId", id));
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            callback.invoke(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceNewSong(
            final String area,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // area goes out as the only argument; success requires resultCode 0.
            String res = roomRequest.sendTCP("GetNewSong", Request.argPut("area", area));
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<Music>> getNewSong = new Response<>(res);
            isSuccess = getNewSong.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getRecommend(Callback callback) {
        try {
            // The bean is serialised with fastjson and re-read with org.json before its text goes
            // to JS, so the payload is built from the bean's fields rather than the raw host
            // reply. This runs on the calling thread.
            Response<CloudMusicRecommed> res = mBaApi.getRecommend();
            CloudMusicRecommed recommed = res.bean;
            JSONObject jsonData = new JSONObject(JSON.toJSONString(recommed));
            Log.d(TAG,"getRecommend result:"+jsonData.toString());
            callback.invoke(jsonData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////// 云音源部分/////////////////////////////////
    ///////////////////////////////// 故事-相声/////////////////////////////////
    @ReactMethod
    public void fetchStoryTellingCategory(Callback callback) {
        boolean isSuccess = false;
        try {
            // No arguments; success requires resultCode 0.
            String res = roomRequest.sendTCP("GetStorytellingCategory", null);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<CatrgroyGroup>> getStoryTellingCate = new Response<>(res);
            isSuccess = getStoryTellingCate.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分页获取相声列表
    @ReactMethod
    public void fetchStoryTelling(
            final String categroyID,
            final int pageNum,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // perpage is always 1 here, so only pagenum changes between calls; note the lower-case
            // pagenum key, unlike pageNum in fetchPlayingList.
            Map<String, Object> paramMap = Request.argPut("categoryId", categroyID);
            paramMap.put("perpage", 1);
            paramMap.put("pagenum", pageNum);
            String res = roomRequest.sendTCP("GetStorytelling", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<StoryTellingSet>> getStoryTelling = new Response<>(res);
            isSuccess = getStoryTelling.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取相声的section
    @ReactMethod
    public void fetchStoryTellingPlayList(
            final String mediaID,
            final int pageNum,
            final int perpage,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // Both perpage and pagenum come from JS here, unlike fetchStoryTelling, and entries
            // are typed as Section for the resultCode parse.
            Map<String, Object> paramMap = Request.argPut("mediaId", mediaID);
            paramMap.put("perpage", perpage);
            paramMap.put("pagenum", pageNum);
            String res = roomRequest.sendTCP("GetStorytellingPlaylist", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<Section>> getStoryTellingPlayList = new Response<>(res);
            isSuccess = getStoryTellingPlayList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////// 故事-新闻中心/////////////////////////////////
    @ReactMethod
    public void fetchNewsCenterCategory(Callback callback) {
        boolean isSuccess = false;
        try {
            // No arguments; success requires resultCode 0.
            String res = roomRequest.sendTCP("GetNewsCategory", null);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<NewsCategorySet>> getNewsCategorySet = new Response<>(res);
            isSuccess = getNewsCategorySet.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分页获取新闻列表
    @ReactMethod
    public void fetchNewsCenterNewsList(
            final String categoryID,
            final int pageNum,
            final int pageSize,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // pageSize goes out as perpage and pageNum as pagenum, the same keys the storytelling
            // fetches use.
            Map<String, Object> paramMap = Request.argPut("categoryId", categoryID);
            paramMap.put("perpage", pageSize);
            paramMap.put("pagenum", pageNum);
            String res = roomRequest.sendTCP("GetNews", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<News>> getNewsList = new Response<>(res);
            isSuccess = getNewsList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchLocalMusicSearchList(
            final String searchText,
            final int beginIndex,
            final int num,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // Paging here uses beginIndex and num instead of a page number, the same keys
            // fetchLocalDiretory sends.
            Map<String, Object> paramMap = Request.argPut("keywords", searchText);
            paramMap.put("beginIndex", beginIndex);
            paramMap.put("num", num);
            String res = roomRequest.sendTCP("SearchLocalMusic", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<Media>> getSearchList = new Response<>(res);
            isSuccess = getSearchList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getLocalFmFreq1(
            final String id,
            final Callback callback) {
        try {
            // The request passes the fixed value "0"; the returned list is turned into a JSONArray
            // through fastjson, and its text goes to JS.
            Response<List<LocalFm>> res = mBaApi.getLocalFmFreq("0");
            List<LocalFm> localFM = res.bean;
            JSONArray jsonArray = new JSONArray(JSON.toJSONString(localFM));
            Log.d(TAG,"getLocalFmFreq result:"+jsonArray.toString());
            callback.invoke(jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    ////////////////////////////////关于播放音乐的列表/////////////////////////////////

    @ReactMethod
    public void playLocalMusicWithMusicList(
            final String channelID,
            final ReadableMap musicInfo,
            final Callback callback) {
        try {
            boolean result;
            String jsonMusic = musicInfo.toString();
            // Same 13-and-2 character trim as the list methods, applied to one map; a string
            // shorter than 15 characters throws and no callback is made.
            Music music = JSON.parseObject(jsonMusic.substring(13, jsonMusic.length() - 2), Music.class);
            Response<Boolean> res = mBaApi.playLocalMusic(music);
            result = res.bean;
            Log.d(TAG,"playCloudMusic result:"+result);
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void playCloudMusicWithMusicInfo(
            final String channelID,
            final ReadableMap musicInfo,
            final Callback callback) {
        try {
            boolean result;
            String jsonMusic = musicInfo.toString();
            // Same trim and parse as playLocalMusicWithMusicList, but the Music goes to
            // playCloudMusic instead.
            Music music = JSON.parseObject(jsonMusic.substring(13, jsonMusic.length() - 2), Music.class);
            Response<Boolean> res = mBaApi.playCloudMusic(music);
            result = res.bean;
            Log.d(TAG,"playCloudMusic result:"+result);
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void playCloudMusicWithMusicList(
            final String musicInfo,
            final ReadableArray value,
            final Callback callback) {
        try {
            boolean result;
            List<Music> musicList = new ArrayList<Music>();
            for (int i = 0; i < value.size(); i++) {
                ReadableMap readableMap = value.getMap(i);
                String jsonMusic = readableMap.toString();
                // Elements of value are trimmed before parsing, whereas musicInfo is already JSON
                // text and is parsed as is, then passed to playCloudMusicList ahead of the list.
                Music music = JSON.parseObject(jsonMusic.substring(13, jsonMusic.length() - 2), Music.class);
                musicList.add(music);
            }
            Music music = JSON.parseObject(musicInfo, Music.class);
            Response<Boolean> res = mBaApi.playCloudMusicList(music, musicList);
            result = res.bean;
            Log.d(TAG,"playCloudMusic result:"+result);
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void playCloudNewsWithNewsList(
            final String channelID,
            final ReadableMap newsInfo,
            final Callback callback) {
        try {
            boolean result;
            String jsonNews = newsInfo.toString();
            // Same trim, with the text parsed into News and sent through playCloudNews.
            News news = JSON.parseObject(jsonNews.substring(13, jsonNews.length() - 2), News.class);
            Response<Boolean> res = mBaApi.playCloudNews(news);
            result = res.bean;
            Log.d(TAG,"playCloudRadio result:"+result);
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void playCloudStoryWithStoryList(
            final String channelID,
            final ReadableMap storyInfo,
            final Callback callback) {
        try {
            boolean result;
            String jsonStory = storyInfo.toString();
            // Same trim, with the text parsed as Section, the type fetchStoryTellingPlayList
            // parses its entries as.
            Section story = JSON.parseObject(jsonStory.substring(13, jsonStory.length() - 2), Section.class);
            Response<Boolean> res = mBaApi.playCloudStory(story);
            result = res.bean;
            Log.d(TAG,"playCloudRadio result:"+result);
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void playCloudRadioWithRadioID(
            final String channelID,
            final String radioID,
            final Callback callback) {
        try {
            // Only the radio id is sent; nothing is trimmed or parsed, and the call runs on the
            // calling thread.
            Response<Boolean> res = mBaApi.playCloudRadio(radioID);
            boolean result = res.bean;
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void switchRoomState(
            final String state,
            final String roomID,
            final String ipAddress,
            final Callback callback) {
        boolean result = false;
        try {
            // Takes host IP and room id as arguments instead of using the chosen room. The bean is
            // itself a protocol reply and is parsed again as a Response; resultCode 0 gives true,
            // and any other code, such as -2, gives false.
            Response<String> res = mBaApi.switchRoomDevstat(ipAddress, roomID, state);
            String roomMsg = res.bean;
            Log.d(TAG,"switchRoomState result:"+roomMsg);
            res = new Response<>(roomMsg);
            result = res.resultCode == 0;
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////// 互动部分/////////////////////////////////
    //搜索
    @ReactMethod
    public void fetchCloudSourceSearchSong(
            final String searchText,
            final int pageNo,
            Callback callback) {
        boolean isSuccess = false;
        try {
            Map<String, Object> paramMap = Request.argPut("searchText", searchText);
            paramMap.put("pageNo", pageNo);
            // Here the reply goes to Response without the "{}" substitution; success requires
            // resultCode 0.
            String res = roomRequest.sendTCP("SearchSong", paramMap);
            Response<List<Music>> getSearchSongList = new Response<>(res);
            isSuccess = getSearchSongList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceSearchAlbum(
            final String searchText,
            final int pageNo,
            Callback callback) {
        boolean isSuccess = false;
        try {
            Map<String, Object> paramMap = Request.argPut("searchText", searchText);
            paramMap.put("pageNo", pageNo);
            // searchText and pageNo are the only arguments; results are typed as SearchAlbum just
            // to read resultCode.
            String res = roomRequest.sendTCP("SearchAlbum", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<SearchAlbum>> getSearchAlbumList = new Response<>(res);
            isSuccess = getSearchAlbumList.resultCode == 0;

            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchCloudSourceSearchLyric(
            final String searchText,
            final int pageNo,
            Callback callback) {
        boolean isSuccess = false;
        try {
            Map<String, Object> paramMap = Request.argPut("searchText", searchText);
            paramMap.put("pageNo", pageNo);
            // Same arguments as the song and album searches; results are typed as LyricMusic for
            // the resultCode parse.
            String res = roomRequest.sendTCP("SearchLyric", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<LyricMusic>> getSearchLyricList = new Response<>(res);
            isSuccess = getSearchLyricList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchNewsCenterSearchNewsList(
            final String searchText,
            final int pageNo,
            final int pageSize,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // Uses the perpage and pagenum keys of the news list, with pageNo sent as pagenum.
            Map<String, Object> paramMap = Request.argPut("searchText", searchText);
            paramMap.put("perpage", pageSize);
            paramMap.put("pagenum", pageNo);
            String res = roomRequest.sendTCP("SearchNews", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<List<News>> getSearchNewsList = new Response<>(res);
            isSuccess = getSearchNewsList.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void fetchLocalDiretory(
            final String channelID,
            final String directoryMID,
            final int beginIndex,
            final int num,
            Callback callback) {
        boolean isSuccess = false;
        try {
            // directoryMid, beginIndex and num come from JS, and ignoreEmpty is always true. The
            // reply parses as one LocalDirectory object rather than a list, but only resultCode is
            // read.
            Map<String, Object> paramMap = Request.argPut("directoryMid", directoryMID);
            paramMap.put("beginIndex", beginIndex);
            paramMap.put("num", num);
            //是否忽略空目录
            paramMap.put("ignoreEmpty", true);
            String res = roomRequest.sendTCP("GetLocalDirectory", paramMap);
            if (TextUtils.isEmpty(res)) {
                res = "{}";
            }
            Response<LocalDirectory> localDirectory = new Response<>(res);
            isSuccess = localDirectory.resultCode == 0;
            callback.invoke(res, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
