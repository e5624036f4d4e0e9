/*
 * Plain holder for one album hit from a search, with album identifiers, singer identifiers and a
 * cover image URL.
 */
package velredor.android.baapi.bean.cloudmusic;

/**
 * 搜索结果专辑
 */

public class SearchAlbum {
    public int albumId;
    public String albumName;
    public String albumSetTypeName;
    public String albumMid;
    public String publicTime;
    public int singerId;
    public String singerMid;
    public String singerName;
    public String pic_url;
}
