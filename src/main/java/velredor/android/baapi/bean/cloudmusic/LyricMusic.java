/*
 * Music item carrying two extra text fields, content and lyric.
 */
package velredor.android.baapi.bean.cloudmusic;

import velredor.android.baapi.bean.media.Music;

/**
 * 带歌词的music
 */

public class LyricMusic extends Music {
    public String content;
    public String lyric;
}
