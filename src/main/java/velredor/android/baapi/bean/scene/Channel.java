/*
 * Scene channel holding a uuid and a name. The second constructor copies roomId and roomName from
 * a host channel.
 */
package velredor.android.baapi.bean.scene;

/***
 * 场景通道
 */

public class Channel {
    public String channelUuid;
    public String channelName;

    public Channel() {
    }

    public Channel(velredor.android.baapi.bean.hostchannel.Channel channel){
        this.channelName = channel.roomName;
        this.channelUuid = channel.roomId;
    }

}
