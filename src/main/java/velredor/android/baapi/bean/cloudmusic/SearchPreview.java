/*
 * Search preview with separate song, album and singer sections, each a PreView carrying its label,
 * count, type, order and item list.
 */
package velredor.android.baapi.bean.cloudmusic;

import velredor.android.baapi.util.BaUtil;

import java.util.List;

/**
 * 搜索预览
 */

public class SearchPreview {
    public PreView song;
    public PreView album;
    public PreView singer;

    public static class PreView {

        public String name;
        public int count;
        public int type;
        public int order;
        public List<Item> itemList;


        public static class Item {
            public String mid;
            public String id;
            public String name;
            public String singer;
            public String pic;
            public String docid;

            /**
             * Stores no MID: it derives the cover URL from the album MID through BaUtil and
             * overwrites pic.
             */
            public void setAlbummid(String albumid) {

                pic = BaUtil.getPicUrlWithAlbumMID(albumid);
            }
        }
    }
}
