/*
 * Builds and sends the music host's commands for one room. Each public method packs its arguments
 * into an arg map, and send hands that map to Request.sendTCP along with this object's address and
 * room and the shared send id; the answer text then becomes a Response. Commands that only report
 * success go through done, which sets bean to whether resultCode is 0, while the queries parse arg
 * into their own bean. Every instance reads the one static sendId, so initSendId has to run before
 * requests or they carry its initial value. searchHostUDP goes through SocketService instead and
 * returns nothing.
 */
package velredor.android.baapi;

import velredor.android.baapi.bean.cloudmusic.CloudMusicRecommed;
import velredor.android.baapi.bean.media.LocalFm;
import velredor.android.baapi.bean.media.Media;
import velredor.android.baapi.bean.media.Music;
import velredor.android.baapi.bean.media.News;
import velredor.android.baapi.bean.media.Section;
import velredor.android.baapi.net.Request;
import velredor.android.baapi.net.Response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Requests to one room (recvId) of the music host at ipAddress. Each sends its CMD with its
 * arguments as arg and answers the host's Response: bean true when resultCode is 0, or the data
 * the caller reads. The send id, this phone's, is the same for every BaApi.
 */
public class BaApi {
    /**
     * The address and room are empty strings, so this instance serves calls that read neither,
     * such as initSendId; switchRoomDevstat builds its own BaApi for the room it targets.
     */
    private static final BaApi INSTANCE = new BaApi("", "");
    /**
     * Static, so initSendId on any instance changes the send id of every instance, including ones
     * made earlier, and of searchHostUDP.
     */
    private static String sendId = "";
    private final String ipAddress;
    private final String recvId;

    public BaApi(String ipAddress, String recvId) {
        this.ipAddress = ipAddress;
        this.recvId = recvId;
    }

    public static BaApi getInstance() {
        return INSTANCE;
    }

    public void initSendId(String id) {
        sendId = id;
    }

    /** Asks the hosts on the network who they are; their answers reach SocketService's consumer. */
    public static void searchHostUDP() throws JSONException, IOException {
        // The search is addressed to no room, so recvId is empty.
        Request search = new Request().sendId(sendId).recvId("");
        search.cmd = CMD.SEARCH_HOST;
        SocketService.searchHost(search.consistJson(null));
    }

    private String send(String cmd, Map<String, Object> args) throws JSONException, BAException {
        // A fresh Request on every call, so requests from one BaApi share nothing except the send
        // id. JSONException and BAException from building or sending pass straight to the caller.
        return new Request().ipAddress(ipAddress).recvId(recvId).sendId(sendId).sendTCP(cmd, args);
    }

    private Response<Boolean> done(String cmd, Map<String, Object> args) throws JSONException, BAException {
        Response<Boolean> res = new Response<>(send(cmd, args));
        // Only resultCode 0 counts as success. Any other code, such as 1, gives bean false, and
        // the code itself stays in the Response for the caller.
        res.bean = res.resultCode == 0;
        return res;
    }

    /** Beans go over the wire as their fields hold them, not as their getters show them. */
    private static final SerializeConfig FIELDS = new SerializeConfig(true);

    /** A bean as org.json, to go into an arg. */
    private static Object json(Object bean) throws JSONException {
        // fastjson writes the bean with the field-based config, and org.json then parses that text
        // back, so the value can sit inside the org.json arg.
        String json = JSON.toJSONString(bean, FIELDS);
        // A List becomes a JSONArray and any other bean a JSONObject: a List<Music> gives [...], a
        // single Music gives {...}.
        return bean instanceof List ? new JSONArray(json) : new JSONObject(json);
    }

    /** play, pause, stop, next or prev. */
    public Response<Boolean> playOperation(String operation) throws JSONException, BAException {
        // The arg is {"operation": operation}, for example {"operation":"next"}.
        return done(CMD.REQUEST_CMD, Request.argPut("operation", operation));
    }

    public Response<Boolean> setPlayTime(int playTime) throws JSONException, BAException {
        // playTime goes as a number, whereas setVolum sends its volume as a string such as "30".
        return done(CMD.SET_PLAY_TIME, Request.argPut("playTime", playTime));
    }

    public Response<Boolean> setPlayMode(String playMode) throws JSONException, BAException {
        return done(CMD.SET_PLAY_MODE, Request.argPut("playMode", playMode));
    }

    public Response<Boolean> setVolum(String volume) throws JSONException, BAException {
        return done(CMD.SET_VOLUME, Request.argPut("volume", volume));
    }

    public Response<Boolean> addVolume() throws JSONException, BAException {
        // The args are null, so the command name alone carries the request; subVolume works the
        // same way.
        return done(CMD.ADD_VOLUME, null);
    }

    public Response<Boolean> subVolume() throws JSONException, BAException {
        return done(CMD.SUB_VOLUME, null);
    }

    /** mute or unmute. */
    public Response<Boolean> setMute(String mute) throws JSONException, BAException {
        return done(CMD.SET_MUTE, Request.argPut("mute", mute));
    }

    public Response<Boolean> setAudioSource(String audioSource, String channelId) throws JSONException, BAException {
        Map<String, Object> args = Request.argPut("audioSource", audioSource);
        // Both keys go into one arg: {"audioSource": ..., "channelId": ...}.
        args.put("channelId", channelId);
        return done(CMD.SET_AUDIO_SOURCE, args);
    }

    public Response<Boolean> switchToAux1() throws JSONException, BAException {
        // Aux inputs are numbered from "0", so switchToAux1 sends auxId "0" and switchToAux2 sends
        // "1".
        return done(CMD.SWITCH_TO_AUX, Request.argPut("auxId", "0"));
    }

    public Response<Boolean> switchToAux2() throws JSONException, BAException {
        return done(CMD.SWITCH_TO_AUX, Request.argPut("auxId", "1"));
    }

    public Response<Boolean> addToCloudMusicList(List<Music> musicList) throws JSONException, BAException {
        // The list goes under mediaList as a JSON array built by json.
        return done(CMD.ADD_TO_CLOUD_MUSIC_LIST, Request.argPut("mediaList", json(musicList)));
    }

    public Response<Boolean> delMediaListFromPlayMediaList(List<Media> mediaList) throws JSONException, BAException {
        return done(CMD.DEL_MEDIA_LIST_FROM_PLAY_MEDIA_LIST, Request.argPut("mediaList", json(mediaList)));
    }

    public Response<Boolean> delMediaFromPlayMediaList(Media media) throws JSONException, BAException {
        // A single Media goes under media as an object, whereas delMediaListFromPlayMediaList
        // sends an array under mediaList.
        return done(CMD.DEL_MEDIA_FROM_PLAY_MEDIA_LIST, Request.argPut("media", json(media)));
    }

    public Response<Boolean> playLocalMusic(Music music) throws JSONException, BAException {
        return done(CMD.PLAY_LOCAL_MUSIC, Request.argPut("media", json(music)));
    }

    public Response<Boolean> playCloudMusic(Music music) throws JSONException, BAException {
        return done(CMD.PLAY_CLOUD_MUSIC, Request.argPut("media", json(music)));
    }

    public Response<Boolean> playCloudMusicList(Music music, List<Music> musicList) throws JSONException, BAException {
        Map<String, Object> args = Request.argPut("media", json(music));
        // The song to start goes under media and the whole list under mediaList, in the same
        // command.
        args.put("mediaList", json(musicList));
        return done(CMD.PLAY_CLOUD_MUSIC_LIST, args);
    }

    public Response<Boolean> playCloudNews(News news) throws JSONException, BAException {
        return done(CMD.PLAY_CLOUD_NEWS, Request.argPut("media", json(news)));
    }

    public Response<Boolean> playCloudStory(Section story) throws JSONException, BAException {
        // The Section goes as the media object, and its constructor has already set mediaSrc to
        // the story value.
        return done(CMD.PLAY_CLOUD_STORY, Request.argPut("media", json(story)));
    }

    public Response<Boolean> playCloudRadio(String radioId) throws JSONException, BAException {
        // Only the id is sent, as radioId, rather than a media object.
        return done(CMD.PLAY_CLOUD_RADIO, Request.argPut("radioId", radioId));
    }

    /** bean: the singer's information, the answer's arg. */
    public Response<String> getSingerInfo(String singerMid) throws JSONException, BAException {
        Response<String> res = new Response<>(send(CMD.GET_SINGER_INFO, Request.argPut("singerMid", singerMid)));
        // bean is the raw arg text, which nothing here parses.
        res.bean = res.arg;
        return res;
    }

    public Response<CloudMusicRecommed> getRecommend() throws JSONException, BAException {
        Response<CloudMusicRecommed> res = new Response<>(send(CMD.GET_RECOMMEND, null));
        // fastjson maps the arg text onto CloudMusicRecommed's songs and albums.
        res.bean = JSON.parseObject(res.arg, CloudMusicRecommed.class);
        return res;
    }

    /** bean: the stored frequencies of the tuner. */
    public Response<List<LocalFm>> getLocalFmFreq(String tunerId) throws JSONException, BAException {
        Response<List<LocalFm>> res = new Response<>(send(CMD.GET_LOCAL_FM_FREQ, Request.argPut("tunerId", tunerId)));
        // arg is an object whose list field holds the array, as in {"list":[...]}. That field is
        // read as text and then parsed into LocalFm beans.
        res.bean = JSON.parseArray(JSON.parseObject(res.arg).getString("list"), LocalFm.class);
        return res;
    }

    /** bean: the host's whole answer, for the caller to read. */
    public Response<String> switchRoomDevstat(String ipAddress, String roomId, String devStat) throws JSONException, BAException {
        // Sends through a new BaApi for the given address and room rather than this one's, so the
        // call reaches that host and room while keeping the shared send id.
        String answer = new BaApi(ipAddress, roomId).send(CMD.SET_DEV_STAT, Request.argPut("devStat", devStat));
        Response<String> res = new Response<>(answer);
        // bean is the whole answer text rather than arg, and resultCode decides nothing here.
        res.bean = answer;
        return res;
    }
}
