/*
 * Network radio item whose ids and duration are longs rather than strings. Its constructor tags it
 * NETRADIO.
 */
package velredor.android.baapi.bean.media;

/***
 * 网络电台
 */

public class NetRadio extends Media {

    public long songId;
    public long songMid;
    public String songName;
    public long duration;

    public long albumId;
    public long albumMid;
    public String albumName;
    public String picURL;

    public String time;

    public NetRadio(){
        mediaSrc = Media.NETRADIO;
    }

}
