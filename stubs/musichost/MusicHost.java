// Stand-in for the background-music host, a device on the home network, for tests and runs on
// this machine. It answers the UDP "SearchHost" on port 22092 with its id and name, takes single
// requests on TCP port 22091 (one frame each way: a 4-byte big-endian length, then the JSON) and
// long sockets on TCP port 22090, where it answers heartbeats and requests and pushes
// NotifyPlayingInfo, NotifyPlayStat, NotifyPlayMode, NotifyVolume and NotifyMute when a room's
// state changes; NotifyPlayTime (each second while playing) and NotifyDevInfo go by UDP to the
// phones that searched. Every answer comes from its rooms' state and from catalog.json beside
// this file, with paging and text search done for real.
// Start: mvn -q exec:java -Dexec.mainClass=musichost.MusicHost (address: -Dmusichost.address,
// 127.0.0.1 by default).
package musichost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public class MusicHost implements Closeable {
    public static final int LONG_PORT = 22090;
    public static final int REQUEST_PORT = 22091;
    public static final int DISCOVERY_PORT = 22092;
    private static final int PAGE = 20;

    private final JSONObject catalog;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<OutputStream> longSockets = new CopyOnWriteArrayList<>();
    private final Set<SocketAddress> searchers = new CopyOnWriteArraySet<>();
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private final List<Thread> listeners = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private final DatagramSocket discovery;

    /** A room's player. */
    static class Room {
        String id;
        String name;
        String devStat = "open";
        int volume = 30;
        String mute = "unmute";
        String playStat = "stop";
        String playMode = "allRepeat";
        String audioSource = "cloud";
        int playTime;
        List<JSONObject> playList = new ArrayList<>();
        int playing = -1;

        JSONObject media() {
            return playing >= 0 && playing < playList.size() ? playList.get(playing) : null;
        }
    }

    public static void main(String[] args) throws Exception {
        start(System.getProperty("musichost.address", "127.0.0.1"));
        System.out.println("music host on " + System.getProperty("musichost.address", "127.0.0.1"));
        Thread.currentThread().join();
    }

    public static MusicHost start(String address) throws IOException {
        return new MusicHost(InetAddress.getByName(address));
    }

    private MusicHost(InetAddress address) throws IOException {
        try (InputStream in = MusicHost.class.getResourceAsStream("catalog.json")) {
            catalog = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        for (Object o : catalog.getJSONArray("rooms")) {
            Room room = new Room();
            room.id = ((JSONObject) o).getString("roomId");
            room.name = ((JSONObject) o).getString("roomName");
            rooms.put(room.id, room);
        }
        ServerSocket longServer = server(address, LONG_PORT);
        ServerSocket requestServer = server(address, REQUEST_PORT);
        discovery = new DatagramSocket(new InetSocketAddress(address, DISCOVERY_PORT));
        open.add(discovery);
        listeners.add(thread(() -> accept(longServer, true)));
        listeners.add(thread(() -> accept(requestServer, false)));
        listeners.add(thread(this::discover));
        ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    private ServerSocket server(InetAddress address, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        open.add(server);
        return server;
    }

    private static Thread thread(Runnable work) {
        Thread thread = new Thread(work, "music host");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Override
    public void close() throws IOException {
        ticker.shutdownNow();
        for (Closeable closeable : open) {
            closeable.close();
        }
        // a socket closed while a thread waits on it is let go only when that thread has left
        for (Thread listener : listeners) {
            try {
                listener.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---- transports

    private void accept(ServerSocket server, boolean isLong) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                open.add(socket);
                thread(() -> serve(socket, isLong));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket, boolean isLong) {
        OutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            if (isLong) {
                longSockets.add(out);
            }
            do {
                byte[] header = new byte[4];
                in.readFully(header);
                byte[] body = new byte[ByteBuffer.wrap(header).getInt()];
                in.readFully(body);
                write(out, answer(JSON.parseObject(new String(body, StandardCharsets.UTF_8))));
            } while (isLong);
        } catch (IOException e) {
            // the phone went away
        } finally {
            longSockets.remove(out);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }
    }

    private static synchronized void write(OutputStream out, JSONObject message) throws IOException {
        byte[] body = message.toJSONString().getBytes(StandardCharsets.UTF_8);
        out.write(ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array());
        out.flush();
    }

    private void discover() {
        byte[] buffer = new byte[64 * 1024];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                discovery.receive(packet);
                JSONObject request = JSON.parseObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if ("SearchHost".equals(request.getString("cmd"))) {
                    searchers.add(packet.getSocketAddress());
                    JSONObject arg = new JSONObject();
                    arg.put("hostId", catalog.getString("hostId"));
                    arg.put("hostName", catalog.getString("hostName"));
                    arg.put("roomNum", rooms.size());
                    udp(packet.getSocketAddress(), message("SearchHost", catalog.getString("hostId"),
                            request.getString("sendId"), "response", ok(arg)));
                }
            } catch (Exception e) {
                if (discovery.isClosed()) {
                    return;
                }
            }
        }
    }

    private void udp(SocketAddress to, JSONObject message) throws IOException {
        byte[] data = message.toJSONString().getBytes(StandardCharsets.UTF_8);
        discovery.send(new DatagramPacket(data, data.length, to));
    }

    private static JSONObject message(String cmd, String sendId, String recvId, String direction, JSONObject arg) {
        JSONObject message = new JSONObject(true);
        message.put("cmd", cmd);
        message.put("sendId", sendId);
        message.put("recvId", recvId);
        message.put("direction", direction);
        message.put("arg", arg);
        return message;
    }

    /** Pushes on every long socket. */
    private void push(Room room, String cmd, JSONObject arg) {
        JSONObject message = message(cmd, room.id, "", "notify", arg);
        for (OutputStream out : longSockets) {
            try {
                write(out, message);
            } catch (IOException e) {
                longSockets.remove(out);
            }
        }
    }

    /** Pushes by UDP to the phones that searched. */
    private void pushUdp(Room room, String cmd, JSONObject arg) {
        for (SocketAddress searcher : searchers) {
            try {
                udp(searcher, message(cmd, room.id, "", "notify", arg));
            } catch (IOException ignored) {
                // that phone is gone
            }
        }
    }

    private synchronized void tick() {
        for (Room room : rooms.values()) {
            if ("play".equals(room.playStat) && room.media() != null) {
                room.playTime++;
                if (room.playTime >= room.media().getIntValue("duration")) {
                    advance(room, 1);
                }
                pushUdp(room, "NotifyPlayTime", object("playTime", room.playTime));
            }
        }
    }

    // ---- requests

    private static JSONObject object(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static JSONObject ok(JSONObject arg) {
        arg.put("resultCode", 0);
        return arg;
    }

    private static JSONObject fail(int code, String why) {
        return object("resultCode", code, "resultMsg", why);
    }

    private synchronized JSONObject answer(JSONObject request) {
        String cmd = request.getString("cmd");
        JSONObject arg = request.getJSONObject("arg") == null ? new JSONObject() : request.getJSONObject("arg");
        JSONObject result;
        if ("Heartbeat".equals(cmd)) {
            result = ok(new JSONObject());
        } else if ("GetHostRoomList".equals(cmd)) {
            JSONArray list = new JSONArray();
            for (Room room : rooms.values()) {
                list.add(object("roomId", room.id, "roomName", room.name, "devStat", room.devStat));
            }
            result = ok(object("hostId", catalog.getString("hostId"), "roomList", list));
        } else {
            Room room = rooms.get(request.getString("recvId"));
            result = room == null ? fail(1, "no room " + request.getString("recvId")) : roomAnswer(room, cmd, arg);
        }
        return message(cmd, request.getString("recvId"), request.getString("sendId"), "response", result);
    }

    private JSONObject roomAnswer(Room room, String cmd, JSONObject arg) {
        switch (cmd) {
            case "GetRoomStatInfo":
                return ok(object("roomId", room.id, "roomName", room.name, "devStat", room.devStat, "volume", room.volume,
                        "mute", room.mute, "playStat", room.playStat, "playMode", room.playMode, "playTime", room.playTime,
                        "audioSource", room.audioSource, "media", room.media()));
            case "GetPlayingInfo":
                return ok(playingInfo(room));
            case "GetCurrentPlayList":
                return ok(page(room.playList, arg.getIntValue("pageNum"), arg.getIntValue("pageSize")));
            case "requestCmd":
                return operate(room, arg.getString("operation"));
            case "SetPlayTime": {
                JSONObject media = room.media();
                int time = arg.getIntValue("playTime");
                if (media == null || time < 0 || time > media.getIntValue("duration")) {
                    return fail(3, "no such time");
                }
                room.playTime = time;
                pushUdp(room, "NotifyPlayTime", object("playTime", time));
                return ok(new JSONObject());
            }
            case "SetPlayMode": {
                String mode = arg.getString("playMode");
                if (!"allRepeat".equals(mode) && !"singleRepeat".equals(mode) && !"random".equals(mode) && !"order".equals(mode)) {
                    return fail(3, "no play mode " + mode);
                }
                room.playMode = mode;
                push(room, "NotifyPlayMode", object("playMode", mode));
                return ok(new JSONObject());
            }
            case "SetVolume":
                return volume(room, parseInt(arg.getString("volume"), -1));
            case "AddVolume":
                return volume(room, Math.min(100, room.volume + 5));
            case "SubVolume":
                return volume(room, Math.max(0, room.volume - 5));
            case "SetMute":
                if (!"mute".equals(arg.getString("mute")) && !"unmute".equals(arg.getString("mute"))) {
                    return fail(3, "mute or unmute");
                }
                room.mute = arg.getString("mute");
                push(room, "NotifyMute", object("mute", room.mute));
                return ok(new JSONObject());
            case "SetAudioSource":
                room.audioSource = arg.getString("audioSource");
                return ok(new JSONObject());
            case "SwitchToAux": {
                JSONObject aux = object("mediaSrc", "localAux", "auxId", arg.getString("auxId"), "auxMid", "aux" + arg.getString("auxId"));
                return play(room, aux, null);
            }
            case "SetDevStat":
                if (!"open".equals(arg.getString("devStat")) && !"close".equals(arg.getString("devStat"))) {
                    return fail(3, "open or close");
                }
                room.devStat = arg.getString("devStat");
                if ("close".equals(room.devStat)) {
                    room.playStat = "stop";
                }
                pushUdp(room, "NotifyDevInfo", object("roomId", room.id, "roomName", room.name, "devStat", room.devStat));
                return ok(object("roomId", room.id, "devStat", room.devStat));
            case "AddToCloudMusicList":
                for (Object media : arg.getJSONArray("mediaList")) {
                    room.playList.add((JSONObject) media);
                }
                return ok(new JSONObject());
            case "DelMediaListFromPlayMediaList":
                for (Object media : arg.getJSONArray("mediaList")) {
                    remove(room, (JSONObject) media);
                }
                return ok(new JSONObject());
            case "DelMediaFromPlayMediaList":
                return remove(room, arg.getJSONObject("media")) ? ok(new JSONObject()) : fail(3, "not in the play list");
            case "PlayLocalMusic":
            case "PlayCloudMusic":
            case "PlayCloudNews":
            case "PlayCloudStory":
                return play(room, arg.getJSONObject("media"), null);
            case "PlayCloudMusicList":
                return play(room, arg.getJSONObject("media"), arg.getJSONArray("mediaList"));
            case "PlayCloudRadio": {
                JSONObject radio = find(radios(), "radioId", arg.getString("radioId"));
                if (radio == null) {
                    return fail(3, "no radio " + arg.getString("radioId"));
                }
                JSONArray songs = songs(radio.getJSONArray("songMids"));
                return play(room, songs.getJSONObject(0), songs);
            }
            default:
                return catalogAnswer(cmd, arg);
        }
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private JSONObject playingInfo(Room room) {
        boolean closed = "close".equals(room.devStat) || room.media() == null;
        return object("roomStat", closed ? "inClosed" : "inNormal", "playStat", room.playStat, "media", room.media());
    }

    private JSONObject volume(Room room, int volume) {
        if (volume < 0 || volume > 100) {
            return fail(3, "volume 0 to 100");
        }
        room.volume = volume;
        push(room, "NotifyVolume", object("volume", volume));
        return ok(object("volume", volume));
    }

    private JSONObject operate(Room room, String operation) {
        if (room.media() == null) {
            return fail(3, "nothing to play");
        }
        switch (String.valueOf(operation)) {
            case "play":
            case "pause":
            case "stop":
                room.playStat = operation;
                push(room, "NotifyPlayStat", object("playStat", operation));
                return ok(new JSONObject());
            case "next":
                advance(room, 1);
                return ok(new JSONObject());
            case "prev":
                advance(room, -1);
                return ok(new JSONObject());
            default:
                return fail(3, "no operation " + operation);
        }
    }

    /** Moves to the next or previous media as the play mode says, and pushes it. */
    private void advance(Room room, int step) {
        int size = room.playList.size();
        if ("random".equals(room.playMode)) {
            room.playing = (room.playing + 1 + (int) (Math.random() * Math.max(1, size - 1))) % size;
        } else if (!"singleRepeat".equals(room.playMode)) {
            room.playing = (room.playing + step + size) % size;
        }
        room.playTime = 0;
        push(room, "NotifyPlayingInfo", playingInfo(room));
    }

    /** Plays the media; with a list, the list becomes the play list; otherwise it joins it. */
    private JSONObject play(Room room, JSONObject media, JSONArray list) {
        if (media == null || media.getString("mediaSrc") == null) {
            return fail(3, "no media");
        }
        if (list != null) {
            room.playList.clear();
            for (Object item : list) {
                room.playList.add((JSONObject) item);
            }
        }
        int at = indexOf(room, media);
        if (at < 0) {
            room.playList.add(media);
            at = room.playList.size() - 1;
        }
        room.playing = at;
        room.playTime = 0;
        room.playStat = "play";
        room.devStat = "open";
        push(room, "NotifyPlayingInfo", playingInfo(room));
        push(room, "NotifyPlayStat", object("playStat", room.playStat));
        return ok(new JSONObject());
    }

    private static String key(JSONObject media) {
        for (String id : new String[]{"songMid", "id", "auxMid", "fmMid"}) {
            if (media.getString(id) != null) {
                return media.getString("mediaSrc") + "/" + media.getString(id);
            }
        }
        return media.toJSONString();
    }

    private static int indexOf(Room room, JSONObject media) {
        for (int i = 0; i < room.playList.size(); i++) {
            if (key(room.playList.get(i)).equals(key(media))) {
                return i;
            }
        }
        return -1;
    }

    private boolean remove(Room room, JSONObject media) {
        int at = indexOf(room, media);
        if (at < 0) {
            return false;
        }
        room.playList.remove(at);
        if (at < room.playing || room.playing >= room.playList.size()) {
            room.playing--;
        }
        if (at == room.playing + 1 || room.playList.isEmpty()) {
            push(room, "NotifyPlayingInfo", playingInfo(room));
        }
        return true;
    }

    // ---- catalog

    private JSONArray array(String name) {
        return catalog.getJSONArray(name);
    }

    private static JSONObject find(JSONArray items, String key, Object value) {
        for (Object item : items) {
            if (String.valueOf(value).equals(((JSONObject) item).getString(key))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static JSONArray filter(JSONArray items, Predicate<JSONObject> keep) {
        JSONArray kept = new JSONArray();
        for (Object item : items) {
            if (keep.test((JSONObject) item)) {
                kept.add(item);
            }
        }
        return kept;
    }

    /** One page, numbered from 1: {pageNum, pageSize, total, list}. */
    private static JSONObject page(List<?> items, int pageNum, int pageSize) {
        int size = pageSize > 0 ? pageSize : PAGE;
        int number = Math.max(1, pageNum);
        int from = Math.min(items.size(), (number - 1) * size);
        return object("pageNum", number, "pageSize", size, "total", items.size(),
                "list", new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size)))));
    }

    /** A slice from `from` (0-based) of `count` items. */
    private static JSONObject slice(List<?> items, int from, int count) {
        int start = Math.min(items.size(), Math.max(0, from));
        return object("total", items.size(),
                "list", new JSONArray(new ArrayList<Object>(items.subList(start, Math.min(items.size(), start + Math.max(0, count))))));
    }

    private JSONObject song(JSONObject raw, String mediaSrc) {
        JSONObject album = find(array("albums"), "albumMid", raw.getString("albumMid"));
        JSONObject singer = find(array("singers"), "mid", album.getString("singerMid"));
        JSONObject music = object("mediaSrc", mediaSrc, "songId", raw.getString("songId"), "songMid", raw.getString("songMid"),
                "songName", raw.getString("songName"), "duration", raw.getString("duration"),
                "albumId", album.getString("albumId"), "albumMid", album.getString("albumMid"), "albumName", album.getString("albumName"),
                "picURL", Base64.getEncoder().encodeToString(("album://" + album.getString("albumMid")).getBytes(StandardCharsets.UTF_8)),
                "lrcURL", "", "singer", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(
                        object("id", singer.getString("id"), "mid", singer.getString("mid"), "name", singer.getString("name"))))));
        return music;
    }

    private JSONArray songs(JSONArray mids) {
        JSONArray songs = new JSONArray();
        for (Object mid : mids) {
            songs.add(song(find(array("songs"), "songMid", mid), "cloudMusic"));
        }
        return songs;
    }

    private JSONArray songsWhere(Predicate<JSONObject> keep) {
        JSONArray songs = new JSONArray();
        for (Object raw : filter(array("songs"), keep)) {
            songs.add(song((JSONObject) raw, "cloudMusic"));
        }
        return songs;
    }

    private JSONObject album(JSONObject raw) {
        JSONObject singer = find(array("singers"), "mid", raw.getString("singerMid"));
        return object("albumId", raw.getString("albumId"), "albumMid", raw.getString("albumMid"), "albumName", raw.getString("albumName"),
                "publicTime", raw.getString("publicTime"), "singerMid", singer.getString("mid"), "singerName", singer.getString("name"),
                "pic_url", "album://" + raw.getString("albumMid"));
    }

    private JSONArray albumsWhere(Predicate<JSONObject> keep) {
        JSONArray albums = new JSONArray();
        for (Object raw : filter(array("albums"), keep)) {
            albums.add(album((JSONObject) raw));
        }
        return albums;
    }

    private JSONArray radios() {
        JSONArray radios = new JSONArray();
        for (Object group : array("radioGroups")) {
            radios.addAll(((JSONObject) group).getJSONArray("radioList"));
        }
        return radios;
    }

    private static boolean has(String text, String part) {
        return part != null && !part.isEmpty() && text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    private static JSONObject copy(Object item) {
        JSONObject copy = new JSONObject(true);
        copy.putAll((JSONObject) item);
        return copy;
    }

    /** Items without their internal keys. */
    private static JSONArray without(JSONArray items, String... keys) {
        JSONArray copy = new JSONArray();
        for (Object item : items) {
            JSONObject clean = copy(item);
            for (String key : keys) {
                clean.remove(key);
            }
            copy.add(clean);
        }
        return copy;
    }

    /** The catalog's groups, their lists' items without the songs behind them. */
    private JSONArray groups(String name, String listKey) {
        JSONArray groups = new JSONArray();
        for (Object group : array(name)) {
            JSONObject clean = copy(group);
            clean.put(listKey, without(clean.getJSONArray(listKey), "songMids"));
            groups.add(clean);
        }
        return groups;
    }

    private JSONArray sections(JSONObject album) {
        JSONArray sections = new JSONArray();
        for (Object raw : album.getJSONArray("sections")) {
            JSONObject section = copy(raw);
            section.put("mediaSrc", "cloudStoryTelling");
            section.put("albumId", album.getString("id"));
            section.put("title", album.getString("mediaName"));
            section.put("categoryName", find(array("storyCategories"), "id", album.getString("categoryId")).getString("categoryName"));
            sections.add(section);
        }
        return sections;
    }

    private JSONArray news(Predicate<JSONObject> keep) {
        JSONArray news = new JSONArray();
        for (Object raw : filter(array("news"), keep)) {
            JSONObject item = copy(raw);
            item.put("mediaSrc", "cloudNews");
            item.put("categoryName", find(array("newsCategories"), "categoryId", item.getString("categoryId")).getString("categoryName"));
            news.add(item);
        }
        return news;
    }

    private JSONObject catalogAnswer(String cmd, JSONObject arg) {
        switch (cmd) {
            case "GetTopList":
                return ok(object("list", without(array("topLists"), "songMids")));
            case "GetTopListSong": {
                JSONObject top = find(array("topLists"), "topListId", arg.getString("topListId"));
                return top == null ? fail(3, "no top list") : ok(object("list", songs(top.getJSONArray("songMids"))));
            }
            case "GetCategory":
                return ok(object("list", groups("categories", "items")));
            case "GetCategorySong": {
                for (Object group : array("categories")) {
                    JSONObject category = find(((JSONObject) group).getJSONArray("items"), "categoryId", arg.getString("categoryId"));
                    if (category != null) {
                        return ok(page(songs(category.getJSONArray("songMids")), arg.getIntValue("pageNum"), arg.getIntValue("perpage")));
                    }
                }
                return fail(3, "no category");
            }
            case "GetDissCategory":
                return ok(object("list", array("dissCategories")));
            case "GetDiss": {
                JSONArray diss = without(filter(array("diss"), d -> d.getIntValue("categoryId") == arg.getIntValue("categoryId")), "songMids");
                return ok(slice(diss, arg.getIntValue("from"), arg.getIntValue("to") - arg.getIntValue("from") + 1));
            }
            case "GetDissSong": {
                JSONObject diss = find(array("diss"), "dissId", arg.getString("dissId"));
                return diss == null ? fail(3, "no song list") : ok(object("list", songs(diss.getJSONArray("songMids"))));
            }
            case "GetSinger": {
                String category = arg.getString("category");
                String index = arg.getString("index");
                JSONArray singers = without(filter(array("singers"), s -> ("all".equals(category) || s.getString("category").equals(category))
                        && ("all".equals(index) || s.getString("index").equalsIgnoreCase(index))), "info");
                return ok(page(singers, arg.getIntValue("pageNo"), PAGE));
            }
            case "GetSingerSong": {
                String mid = arg.getString("singerMid");
                JSONArray songs = songsWhere(s -> mid.equals(find(array("albums"), "albumMid", s.getString("albumMid")).getString("singerMid")));
                return ok(slice(songs, arg.getIntValue("begin"), arg.getIntValue("size")));
            }
            case "GetSingerAlbum":
                return ok(slice(albumsWhere(a -> a.getString("singerMid").equals(arg.getString("singerMid"))),
                        arg.getIntValue("begin"), arg.getIntValue("size")));
            case "GetSingerInfo": {
                JSONObject singer = find(array("singers"), "mid", arg.getString("singerMid"));
                return singer == null ? fail(3, "no singer") : ok(object("singerMid", singer.getString("mid"), "name", singer.getString("name"),
                        "info", singer.getString("info"), "pic", "singer://" + singer.getString("mid")));
            }
            case "GetAlbum": {
                int area = arg.getIntValue("area");
                int type = arg.getIntValue("type");
                JSONArray albums = albumsWhere(a -> (area == 0 || a.getIntValue("area") == area) && (type == 0 || a.getIntValue("type") == type));
                return ok(page(albums, arg.getIntValue("pageNo"), arg.getIntValue("perpage")));
            }
            case "GetAlbumSong":
                return ok(object("list", songsWhere(s -> s.getString("albumMid").equals(arg.getString("albumMid")))));
            case "GetRadio":
                return ok(object("list", groups("radioGroups", "radioList")));
            case "GetRadioSong": {
                JSONObject radio = find(radios(), "radioId", arg.getString("radioId"));
                return radio == null ? fail(3, "no radio") : ok(object("list", songs(radio.getJSONArray("songMids"))));
            }
            case "GetNewSong": {
                int area = parseInt(arg.getString("area"), 0);
                return ok(object("list", songsWhere(s -> s.getBooleanValue("new")
                        && (area == 0 || find(array("albums"), "albumMid", s.getString("albumMid")).getIntValue("area") == area))));
            }
            case "GetRecommend": {
                List<Object> hot = new ArrayList<>(array("songs"));
                hot.sort((a, b) -> ((JSONObject) b).getIntValue("hot") - ((JSONObject) a).getIntValue("hot"));
                JSONArray songs = new JSONArray();
                for (Object raw : hot.subList(0, 3)) {
                    songs.add(song((JSONObject) raw, "cloudMusic"));
                }
                return ok(object("songs", songs, "albums", albumsWhere(a -> a.getString("publicTime").startsWith("2026"))));
            }
            case "SearchSong": {
                String text = arg.getString("searchText");
                JSONArray found = new JSONArray();
                for (Object song : songsWhere(s -> true)) {
                    JSONObject music = (JSONObject) song;
                    if (has(music.getString("songName"), text) || has(music.getString("albumName"), text)
                            || has(music.getJSONArray("singer").getJSONObject(0).getString("name"), text)) {
                        found.add(music);
                    }
                }
                return ok(page(found, arg.getIntValue("pageNo"), PAGE));
            }
            case "SearchAlbum":
                return ok(page(albumsWhere(a -> has(a.getString("albumName"), arg.getString("searchText"))), arg.getIntValue("pageNo"), PAGE));
            case "SearchLyric": {
                JSONArray found = new JSONArray();
                for (Object raw : filter(array("songs"), s -> has(s.getString("lyric"), arg.getString("searchText")))) {
                    JSONObject music = song((JSONObject) raw, "cloudMusic");
                    music.put("lyric", ((JSONObject) raw).getString("lyric"));
                    music.put("content", ((JSONObject) raw).getString("lyric"));
                    found.add(music);
                }
                return ok(page(found, arg.getIntValue("pageNo"), PAGE));
            }
            case "GetStorytellingCategory":
                return ok(object("list", array("storyCategories")));
            case "GetStorytelling": {
                JSONArray albums = new JSONArray();
                for (Object raw : filter(array("storyAlbums"), a -> a.getString("categoryId").equals(arg.getString("categoryId")))) {
                    JSONObject album = copy(raw);
                    album.remove("sections");
                    album.put("tracksCounts", String.valueOf(((JSONObject) raw).getJSONArray("sections").size()));
                    albums.add(album);
                }
                return ok(page(albums, arg.getIntValue("pagenum"), arg.getIntValue("perpage")));
            }
            case "GetStorytellingPlaylist": {
                JSONObject album = find(array("storyAlbums"), "id", arg.getString("mediaId"));
                return album == null ? fail(3, "no story album") : ok(page(sections(album), arg.getIntValue("pagenum"), arg.getIntValue("perpage")));
            }
            case "GetNewsCategory":
                return ok(object("list", array("newsCategories")));
            case "GetNews":
                return ok(page(news(n -> n.getString("categoryId").equals(arg.getString("categoryId"))), arg.getIntValue("pagenum"), arg.getIntValue("perpage")));
            case "SearchNews":
                return ok(page(news(n -> has(n.getString("title"), arg.getString("searchText"))), arg.getIntValue("pagenum"), arg.getIntValue("perpage")));
            case "SearchLocalMusic": {
                JSONArray found = new JSONArray();
                for (Object raw : filter(array("songs"), s -> has(s.getString("songName"), arg.getString("keywords")))) {
                    found.add(song((JSONObject) raw, "localMusic"));
                }
                return ok(slice(found, arg.getIntValue("beginIndex"), arg.getIntValue("num")));
            }
            case "GetLocalDirectory": {
                JSONObject directory = find(array("directories"), "directoryMid", arg.getString("directoryMid"));
                if (directory == null) {
                    return fail(3, "no directory");
                }
                JSONArray dirs = new JSONArray();
                for (Object mid : directory.getJSONArray("dirs")) {
                    JSONObject dir = find(array("directories"), "directoryMid", mid);
                    if (!arg.getBooleanValue("ignoreEmpty") || !dir.getJSONArray("dirs").isEmpty() || !dir.getJSONArray("files").isEmpty()) {
                        dirs.add(object("directoryMid", dir.getString("directoryMid"), "name", dir.getString("name")));
                    }
                }
                JSONArray files = new JSONArray();
                for (Object mid : directory.getJSONArray("files")) {
                    files.add(song(find(array("songs"), "songMid", mid), "localMusic"));
                }
                JSONObject answer = slice(files, arg.getIntValue("beginIndex"), arg.getIntValue("num"));
                answer.put("directoryMid", directory.getString("directoryMid"));
                answer.put("name", directory.getString("name"));
                answer.put("dirList", dirs);
                return ok(answer);
            }
            case "GetLocalFmFreq": {
                JSONArray fms = new JSONArray();
                for (Object raw : array("localFm")) {
                    JSONObject fm = copy(raw);
                    fm.put("mediaSrc", "localFm");
                    fms.add(fm);
                }
                return ok(object("list", fms));
            }
            default:
                return fail(2, "unknown command " + cmd);
        }
    }
}
