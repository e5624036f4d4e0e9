/*
 * Models one room's playback channel and turns its raw device and channel status strings into a
 * display label paired with a flag for whether playback is allowed. handleRoomState consults
 * handleDevState first and only moves on to the channel status when the device is open or has no
 * status. canPlayPause demands both. Equality and hashing use roomId alone.
 */
package velredor.android.baapi.bean.hostchannel;

import android.text.TextUtils;
import android.util.Pair;

/**
 * 通道
 */

public class Channel {

    public String roomId;
    public String channelStat;
    public String cloudId;
    public String hostId;
    public String devStat;
    public String playName;
    public String playStat;
    public String roomName;


    /**
     * 设备状态
     */
    public class DevState {
        /**
         * 已开启
         */
        public static final String OPEN = "open";
        /**
         * 未连接
         */
        public static final String UNCONNECTED = "unconnected";
        /**
         * 已关闭
         */
        public static final String CLOSE = "close";
    }

    /**
     * Channel状态
     */
    public static class ChannelState {

        /**
         * 已关闭
         */
        public static final String INCLOSED = "inClosed";

        /**
         * Party
         */
        public static final String INPARTY = "inParty";

        /**
         * 正常
         */
        public static final String INNORMAL = "inNormal";

        /**
         * airplay
         */
        public static final String INAIRPLAY = "inAirplay";

        /**
         * dlna
         */
        public static final String INDLNA = "inDlna";

        /**
         * 对讲
         */
        public static final String INTALK = "inTalk";
        /**
         * Aux输入
         */
        public static final String INAUX = "inAux";
    }

    /**
     * 处理这个Channel的状态
     *
     * @return Pair，其中String为状态内容,Boolean为是否允许播放
     */
    public Pair<String, Boolean> handleRoomState() {
        // Fallback is the unknown-state label with playback off, returned when no status string
        // matches.
        Pair<String, Boolean> result = new Pair<>("未知状态", false);
        // Device status wins: a closed, unconnected or unrecognized device returns at once with
        // false, and an open device with an empty channelStat returns the open label with true.
        if (!TextUtils.isEmpty(devStat)) {
            result = handleDevState();
            if (!result.second || TextUtils.isEmpty(channelStat)) {
                return result;
            }
        }
        // Reached only with an empty devStat or an open device; this null check keeps the string
        // switch from throwing.
        if (channelStat == null) {
            return result;
        }
        // Replaces any device result, e.g. an open device plus inTalk gives the talk label with
        // true; inAux and unknown values keep the prior result.
        switch (channelStat) {
            case ChannelState.INCLOSED:
                result = new Pair<>("已关闭", false);
                break;
            case ChannelState.INPARTY:
                result = new Pair<>("Party", true);
                break;
            case ChannelState.INNORMAL:
                result = new Pair<>("正在播放", true);
                break;
            case ChannelState.INAIRPLAY:
                result = new Pair<>("电台播放", true);
                break;
            case ChannelState.INDLNA:
                result = new Pair<>("DLNA", true);
                break;
            case ChannelState.INTALK:
                result = new Pair<>("对讲中", true);
                break;
        }
        return result;
    }

    /**
     * Only open allows playback; the caller must pass a non-null devStat, since switching on a
     * null string throws.
     */
    private Pair<String, Boolean> handleDevState() {
        Pair<String, Boolean> result = new Pair<>("未知状态", false);
        switch (devStat) {
            case DevState.CLOSE:
                result = new Pair<>("已关闭", false);
                break;
            case DevState.UNCONNECTED:
                result = new Pair<>("未连接", false);
                break;
            case DevState.OPEN:
                result = new Pair<>("正在播放", true);
                break;
        }
        return result;
    }

    /**
     * 判断这个通道是否能够播放或暂停
     */
    public boolean canPlayPause() {
        // Stricter than handleRoomState: a party channel on an open device is playable there but
        // false here.
        return DevState.OPEN.equals(devStat) && ChannelState.INNORMAL.equals(channelStat);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel that = (Channel) o;

        // roomId must be non-null here and in hashCode, as both dereference it.
        return roomId.equals(that.roomId);
    }

    @Override
    public int hashCode() {
        return roomId.hashCode();
    }
}
