package com.selvivo.guangdianhuiyijia.velredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.Host;
import host.Start;

/** BackgroundMusicModule through the start, against the stand-in music host on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicTest {
    private Start start;

    @Before
    public void setUp() throws Exception {
        // Output goes to a discarded buffer; true turns on autoflush.
        start = Start.boot(new PrintStream(new ByteArrayOutputStream(), true));
        // Starts the music host device that the tests talk to.
        start.run("device music-host");
    }

    @After
    public void tearDown() throws Exception {
        // Closes the module's connections first, so nothing is still talking to a host that
        // stopDevices then takes away.
        start.run("call BackgroundMusicModule stopAllConnectino []");
        start.stopDevices();
    }

    /** Calls the method with a callback named after it and returns what the callback got. */
    private JSONArray call(String method, String args) throws Exception {
        // For fetchPlayingInfo, the line sought starts with "callback
        // BackgroundMusicModule.fetchPlayingInfo:fetchPlayingInfo ".
        String name = "callback BackgroundMusicModule." + method + ":" + method + " ";
        // With args "\"room-1\"" this runs call BackgroundMusicModule fetchPlayingInfo
        // ["room-1","fetchPlayingInfo"]; with empty args the array holds only the callback name.
        start.run("call BackgroundMusicModule " + method + " [" + args + (args.isEmpty() ? "" : ",") + "\"" + method + "\"]");
        String line = Host.await(start.js, name, 5000);
        // Removing the line makes a later call of the same method wait for its own answer instead
        // of finding this one.
        start.js.log.remove(line);
        // What follows the prefix is the JSON array of callback arguments.
        return JSON.parseArray(line.substring(name.length()));
    }

    /** The first answer's JSON arg (the host's answer) of a fetch. */
    private JSONObject arg(JSONArray answer) {
        // The first argument is itself a JSON string, so it is parsed a second time.
        return JSON.parseObject(answer.getString(0)).getJSONObject("arg");
    }

    private void chooseRoom() throws Exception {
        // The first callback argument is true when the room has been chosen.
        assertEquals(true, call("chooseRoomWithHostInfo", "{\"roomId\":\"room-1\"},{\"deviceIp\":\"127.0.0.1\"}").get(0));
    }

    /** The cloud's song of that name, found by the song search. */
    private JSONObject song(String name) throws Exception {
        // Searches page 1 for the name and keeps the first song whose songName equals it exactly;
        // get throws if none does.
        return (JSONObject) arg(call("fetchCloudSourceSearchSong", "\"" + name + "\",1")).getJSONArray("list").stream()
                .filter(s -> ((JSONObject) s).getString("songName").equals(name)).findFirst().get();
    }

    @Test
    public void findsTheHostAndHearsItsPushes() throws Exception {
        start.run("call BackgroundMusicModule backgroundMusicSearchHost []");
        // The search emits a notification naming the host, BGM-HOST-0001.
        String found = Host.await(start.js, "emit [\"HOST_IP_DID_RECEIVE_NOTIFICATION\"", 5000);
        assertTrue(found, found.contains("BGM-HOST-0001"));
        chooseRoom();
        Thread.sleep(300);
        // Playing a song brings a media-change push and then a play-state push.
        assertEquals(true, call("playCloudMusicWithMusicInfo", "\"room-1\"," + song("City Lights")).get(0));
        Host.await(start.js, "emit [\"PLAYING_MEDIA_CHANGE_NOTIICATION\"", 5000);
        Host.await(start.js, "emit [\"PLAY_STATE_CHANGE_NOTIICATION\"", 5000);
        assertEquals(true, call("modifyPlayMode", "\"room-1\",\"singleRepeat\"").get(0));
        Host.await(start.js, "emit [\"PLAY_MODE_CHANGE_NOTIICATION\"", 5000);
        assertEquals(true, call("modifyRoomVolume", "\"room-1\",55").get(0));
        Host.await(start.js, "emit [\"VOLUME_CHANGE_NOTIICATION\"", 5000);
        // Waiting over a second lets a play-time push arrive.
        start.waitFor(1100);
        Host.await(start.js, "emit [\"PLAY_TIME_CHANGE_NOTIFICATION\"", 5000);
        // Closing the room brings a host-info push.
        assertEquals(true, call("switchRoomState", "\"close\",\"room-1\",\"127.0.0.1\"").get(0));
        Host.await(start.js, "emit [\"GET_BACKGROUND_MUSIC_HOSTINFO\"", 5000);
        // After stopAllConnectino, the volume change that follows must bring no VOLUME_CHANGE
        // line.
        start.run("call BackgroundMusicModule stopAllConnectino []");
        int before = start.js.log.size();
        call("modifyRoomVolume", "\"room-1\",20");
        Thread.sleep(300);
        start.pump();
        for (String line : start.js.log.subList(before, start.js.log.size())) {
            assertTrue(line, !line.contains("VOLUME_CHANGE"));
        }
        // found again, the host's pushes are heard once
        start.run("call BackgroundMusicModule backgroundMusicSearchHost []");
        // The first report is removed, so the next await needs a second report of the host.
        start.js.log.remove(Host.await(start.js, "emit [\"HOST_IP_DID_RECEIVE_NOTIFICATION\"", 5000));
        Host.await(start.js, "emit [\"HOST_IP_DID_RECEIVE_NOTIFICATION\"", 5000);
        Thread.sleep(300);
        before = start.js.log.size();
        call("modifyRoomVolume", "\"room-1\",30");
        Thread.sleep(300);
        start.pump();
        // Exactly one VOLUME_CHANGE line follows the change, not one per report.
        assertEquals(1, start.js.log.subList(before, start.js.log.size()).stream().filter(l -> l.contains("VOLUME_CHANGE")).count());
    }

    @Test
    public void roomsAndStatus() throws Exception {
        // The host lists exactly room-1 and room-2.
        JSONObject rooms = arg(call("fetchHostRoomList", "\"BGM-HOST-0001\",\"127.0.0.1\""));
        assertEquals("[room-1, room-2]", rooms.getJSONArray("roomList").stream().map(r -> ((JSONObject) r).getString("roomId")).collect(java.util.stream.Collectors.toList()).toString());
        chooseRoom();
        assertEquals("客厅", arg(call("fetchRoomStateInfo", "\"room-1\"")).getString("roomName"));
        // Before anything plays, the room is inClosed.
        assertEquals("inClosed", arg(call("fetchPlayingInfo", "\"room-1\"")).getString("roomStat"));
        // The first argument is the chosen song as a JSON string, its quotes escaped for the
        // array, and the second is the list; Morning River comes first, and so-1 then plays.
        call("playCloudMusicWithMusicList", "\"" + song("Morning River").toJSONString().replace("\"", "\\\"") + "\",[" + song("Morning River") + "," + song("Stone Bridge") + "]");
        assertEquals("so-1", arg(call("fetchPlayingInfo", "\"room-1\"")).getJSONObject("media").getString("songMid"));
        // The arguments are room, page and page size: page 2 of size 1 holds the second song,
        // so-2, while total stays 2, and the second callback argument is true.
        JSONArray page = call("fetchPlayingList", "\"room-1\",2,1");
        assertEquals(true, page.get(1));
        assertEquals("so-2", arg(page).getJSONArray("list").getJSONObject(0).getString("songMid"));
        assertEquals(2, arg(page).getIntValue("total"));
    }

    @Test
    public void playbackControl() throws Exception {
        chooseRoom();
        call("playCloudMusicWithMusicList", "\"" + song("Neon Rain").toJSONString().replace("\"", "\\\"") + "\",[" + song("Neon Rain") + "," + song("Night Blue") + "]");
        assertEquals(true, call("modifyPlayState", "\"room-1\",\"pause\"").get(0));
        assertEquals("pause", arg(call("fetchRoomStateInfo", "\"room-1\"")).getString("playStat"));
        // playControl has no callback, so the test sleeps before reading the new song.
        start.run("call BackgroundMusicModule playControl [\"next\"]");
        Thread.sleep(300);
        assertEquals("so-5", arg(call("fetchPlayingInfo", "\"room-1\"")).getJSONObject("media").getString("songMid"));
        assertEquals(true, call("modifyCurrentPlayTime", "\"room-1\",100").get(0));
        // A time of 9999 is refused, so the play time stays at 100.
        assertEquals(false, call("modifyCurrentPlayTime", "\"room-1\",9999").get(0));
        assertEquals(true, call("modifyPlayMode", "\"room-1\",\"random\"").get(0));
        assertEquals(true, call("modifyRoomVolume", "\"room-1\",40").get(0));
        // addVolume, setMute and setAudioSource have no callback; the 500 ms sleep gives them time
        // to reach the host.
        start.run("call BackgroundMusicModule addVolume []");
        start.run("call BackgroundMusicModule setMute []");
        start.run("call BackgroundMusicModule setAudioSource [\"local\"]");
        Thread.sleep(500);
        JSONObject state = arg(call("fetchRoomStateInfo", "\"room-1\""));
        assertEquals(100, state.getIntValue("playTime"));
        assertEquals("random", state.getString("playMode"));
        // 40 plus one addVolume step gives 45, so a step is 5, and subVolume brings the volume
        // back to 40.
        assertEquals(45, state.getIntValue("volume"));
        assertEquals("mute", state.getString("mute"));
        assertEquals("local", state.getString("audioSource"));
        start.run("call BackgroundMusicModule subVolume []");
        Thread.sleep(300);
        assertEquals(40, arg(call("fetchRoomStateInfo", "\"room-1\"")).getIntValue("volume"));
        // switchToAux with "1" makes the media source localAux.
        assertEquals(true, call("switchToAux", "\"room-1\",\"1\"").get(0));
        assertEquals("localAux", arg(call("fetchPlayingInfo", "\"room-1\"")).getJSONObject("media").getString("mediaSrc"));
        assertEquals(true, call("switchRoomState", "\"close\",\"room-1\",\"127.0.0.1\"").get(0));
        assertEquals("close", arg(call("fetchRoomStateInfo", "\"room-1\"")).getString("devStat"));
    }

    @Test
    public void cloudMusic() throws Exception {
        chooseRoom();
        assertEquals(2, arg(call("fetchCloudSourceTopList", "\"\"")).getJSONArray("list").size());
        assertEquals("so-3", arg(call("fetchCloudSourceTopListSong", "\"1\",\"2026-12-16\"")).getJSONArray("list").getJSONObject(0).getString("songMid"));
        // With empty args, only the callback name is sent.
        assertEquals(2, arg(call("fetchCloudSourceAllCategory", "")).getJSONArray("list").size());
        JSONObject quiet = arg(call("fetchCloudSourceCategorySong", "\"31\",\"hot\",1"));
        assertEquals(3, quiet.getIntValue("total"));
        assertEquals(1, arg(call("fetchCloudSourceDissCategoryWithCompletion", "")).getJSONArray("list").size());
        assertEquals("52", arg(call("fetchCloudSourceDiss", "\"42\",0,0")).getJSONArray("list").getJSONObject(0).getString("dissId"));
        assertEquals(2, arg(call("fetchCloudSourceDiss", "\"42\",0,5")).getJSONArray("list").size());
        assertEquals(3, arg(call("fetchCloudSourceDissSong", "\"51\"")).getJSONArray("list").size());
        assertEquals(2, arg(call("fetchCloudSourceSingerList", "1,\"female\",\"all\"")).getIntValue("total"));
        assertEquals(2, arg(call("fetchCloudSourceSingerSongList", "\"sg-c\",0,10")).getJSONArray("list").size());
        assertEquals(1, arg(call("fetchCloudSourceSingerSongList", "\"sg-c\",1,10")).getJSONArray("list").size());
        assertEquals("al-night", arg(call("getSingerAlbum", "\"sg-c\"")).getJSONArray("list").getJSONObject(0).getString("albumMid"));
        // getSingerInfo answers without an arg wrapper, so its first argument is parsed directly;
        // getRecommend is read the same way.
        assertEquals("Bella sings pop songs.", JSON.parseObject(call("getSingerInfo", "\"sg-b\"").getString(0)).getString("info"));
        JSONObject albums = arg(call("fetchCloudSourceAlbumList", "0,2,0,0,0,1,2"));
        assertEquals(2, albums.getIntValue("total"));
        assertEquals(1, albums.getJSONArray("list").size());
        assertEquals(2, arg(call("fetchCloudSourceAlbumSong", "\"al-city\"")).getJSONArray("list").size());
        assertEquals(2, arg(call("fetchCloudSourceRadio", "")).getJSONArray("list").getJSONObject(0).getJSONArray("radioList").size());
        assertEquals(2, arg(call("getRadioSong", "\"62\"")).getJSONArray("list").size());
        assertEquals(3, arg(call("fetchCloudSourceNewSong", "\"0\"")).getJSONArray("list").size());
        JSONObject recommend = JSON.parseObject(call("getRecommend", "").getString(0));
        assertEquals("so-3", recommend.getJSONArray("songs").getJSONObject(0).getString("songMid"));
        // Page 1 for bella has a total of 2, and page 2 comes back with an empty list.
        assertEquals(2, arg(call("fetchCloudSourceSearchSong", "\"bella\",1")).getIntValue("total"));
        assertEquals(0, arg(call("fetchCloudSourceSearchSong", "\"bella\",2")).getJSONArray("list").size());
        assertEquals("al-river", arg(call("fetchCloudSourceSearchAlbum", "\"riv\",1")).getJSONArray("list").getJSONObject(0).getString("albumMid"));
        assertEquals("so-6", arg(call("fetchCloudSourceSearchLyric", "\"train\",1")).getJSONArray("list").getJSONObject(0).getString("songMid"));
    }

    @Test
    public void storiesAndNews() throws Exception {
        chooseRoom();
        assertEquals(2, arg(call("fetchStoryTellingCategory", "")).getJSONArray("list").size());
        JSONObject fairy = arg(call("fetchStoryTelling", "\"81\",1"));
        assertEquals("s1", fairy.getJSONArray("list").getJSONObject(0).getString("id"));
        // The arguments are id, page and size: page 2 of size 2 over 3 sections starts at s1-3.
        JSONObject sections = arg(call("fetchStoryTellingPlayList", "\"s1\",2,2"));
        assertEquals(3, sections.getIntValue("total"));
        assertEquals("s1-3", sections.getJSONArray("list").getJSONObject(0).getString("id"));
        assertEquals(2, arg(call("fetchNewsCenterCategory", "")).getJSONArray("list").size());
        assertEquals(2, arg(call("fetchNewsCenterNewsList", "\"71\",1,10")).getIntValue("total"));
        assertEquals("n3", arg(call("fetchNewsCenterSearchNewsList", "\"长跑\",1,10")).getJSONArray("list").getJSONObject(0).getString("id"));
    }

    @Test
    public void localMedia() throws Exception {
        chooseRoom();
        // The query is i, from position 0, with two results, both of source localMusic.
        JSONObject found = arg(call("fetchLocalMusicSearchList", "\"i\",0,2"));
        assertEquals(2, found.getJSONArray("list").size());
        assertEquals("localMusic", found.getJSONArray("list").getJSONObject(0).getString("mediaSrc"));
        // root answers with directories in dirList, and d-jazz answers with one file in list.
        JSONObject root = arg(call("fetchLocalDiretory", "\"room-1\",\"root\",0,10"));
        assertEquals(2, root.getJSONArray("dirList").size());
        assertEquals(1, arg(call("fetchLocalDiretory", "\"room-1\",\"d-jazz\",0,10")).getJSONArray("list").size());
        // The FM answer is a plain JSON array string rather than an arg object; its first station
        // is at 97.4.
        JSONArray fm = JSON.parseArray(call("getLocalFmFreq1", "\"0\"").getString(0));
        assertEquals("97.4", fm.getJSONObject(0).getString("freq"));
    }

    @Test
    public void playAndEditTheQueue() throws Exception {
        chooseRoom();
        // The first song of directory d-pop starts the queue.
        JSONObject local = (JSONObject) arg(call("fetchLocalDiretory", "\"room-1\",\"d-pop\",0,10")).getJSONArray("list").get(0);
        assertEquals(true, call("playLocalMusicWithMusicList", "\"room-1\"," + local).get(0));
        assertEquals(true, call("addCloudMusicWithMusicList", "\"room-1\",[" + song("Morning River") + "," + song("Stone Bridge") + "]").get(0));
        JSONObject news = (JSONObject) arg(call("fetchNewsCenterNewsList", "\"72\",1,10")).getJSONArray("list").get(0);
        assertEquals(true, call("playCloudNewsWithNewsList", "\"room-1\"," + news).get(0));
        JSONObject section = (JSONObject) arg(call("fetchStoryTellingPlayList", "\"s2\",1,10")).getJSONArray("list").get(0);
        assertEquals(true, call("playCloudStoryWithStoryList", "\"room-1\"," + section).get(0));
        // The story played last is now playing.
        assertEquals("cloudStoryTelling", arg(call("fetchPlayingInfo", "\"room-1\"")).getJSONObject("media").getString("mediaSrc"));
        // JS hands back queue items as the host lists them, which is as the catalog gave them
        JSONArray queued = arg(call("fetchPlayingList", "\"room-1\",1,20")).getJSONArray("list");
        // The queue holds the local song, Morning River, Stone Bridge and two more items after
        // them, five in all.
        assertEquals(5, queued.size());
        JSONObject river = queued.getJSONObject(1);
        JSONObject stone = queued.getJSONObject(2);
        assertEquals(song("Morning River"), river);
        // Removes Morning River and the fourth item together, as a list.
        assertEquals(true, call("removePlayMediaListFromPlayList", "\"room-1\",[" + river + "," + queued.getJSONObject(3) + "]").get(0));
        // Removes Stone Bridge on its own, passed as an escaped JSON string.
        assertEquals(true, call("removePlayMediaFromPlayList", "\"" + stone.toJSONString().replace("\"", "\\\"") + "\"").get(0));
        // Two of the five items remain.
        assertEquals(2, arg(call("fetchPlayingList", "\"room-1\",1,20")).getIntValue("total"));
        // Playing radio 61 replaces the queue with its songs, so-1 and so-2.
        assertEquals(true, call("playCloudRadioWithRadioID", "\"room-1\",\"61\"").get(0));
        JSONObject queue = arg(call("fetchPlayingList", "\"room-1\",1,20"));
        assertEquals("[so-1, so-2]", queue.getJSONArray("list").stream().map(s -> ((JSONObject) s).getString("songMid")).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void noRoomOrNoHostLeavesJsWithoutAnswer() throws Exception {
        // No room has been chosen yet, so this call must get no answer.
        start.run("call BackgroundMusicModule fetchRoomStateInfo [\"room-1\",\"cb\"]");
        // With the host gone, the later fetchPlayingInfo must also stay unanswered.
        start.stopDevices();
        call("chooseRoomWithHostInfo", "{\"roomId\":\"room-1\"},{\"deviceIp\":\"127.0.0.1\"}");
        start.run("call BackgroundMusicModule fetchPlayingInfo [\"room-1\",\"cb\"]");
        // The sleep and pump give any late answer time to reach the log before the check.
        Thread.sleep(300);
        start.pump();
        for (String line : start.js.log) {
            // These calls used the callback name cb, so their lines carry no suffix and a prefix
            // test finds them.
            assertTrue(line, !line.startsWith("callback BackgroundMusicModule.fetchRoomStateInfo")
                    && !line.startsWith("callback BackgroundMusicModule.fetchPlayingInfo"));
        }
    }
}
