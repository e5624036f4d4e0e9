/*
 * Child-content audio item that holds song and album fields and a time string. Its constructor
 * tags it with the CHILDREN source.
 */
package velredor.android.baapi.bean.media;

/***
 * 音频信息类
 */

public class ChildMedia extends Media {
    public String songId;
    public String songMid;
    public String songName;
    public String duration;
    public String albumId;
    public String albumMid;
    public String albumName;
    public String picURL;
    public String time;

    public ChildMedia() {
        mediaSrc = Media.CHILDREN;
    }

}
