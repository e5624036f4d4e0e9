/*
 * Base type for playable items, holding a source tag and the set of allowed tag values. Its find
 * and underscore accessors give callers one way to read the name, artist line, picture, duration,
 * album, time and ids of any subtype. Each accessor walks an instanceof chain over the concrete
 * classes and casts to read that subtype's own field. An unmatched type, or a branch left empty,
 * keeps the default of an empty string or zero. Adding a new media subtype means adding a branch
 * to every one of these chains.
 */
package velredor.android.baapi.bean.media;

import android.text.TextUtils;

/***
 * 播放音频类
 */

public class Media {
    /**
     * Source tag. ChildMedia, LocalAux, LocalFm and NetRadio set it to one of the constants below
     * in their constructors.
     */
    public String mediaSrc;

    public static final String LOCAL_MUSIC = "localMusic";
    public static final String LOCAL_FM = "localFm";
    public static final String LOCAL_AUX = "localAux";
    public static final String CLOUD_MUSIC = "cloudMusic";
    public static final String CLOUD_NEWS = "cloudNews";
    public static final String CLOUD_STORY_TELLING = "cloudStoryTelling";
    public static final String CHILDREN = "children";
    public static final String NETRADIO = "netRadio";

    /**
     * Display title: the song name for Music, NetRadio and ChildMedia, fixed labels for Aux and
     * Fm, and the title for News. The first matching branch wins.
     */
    public String findPlayName() {
        String name = "";
        if (this instanceof Music) {
            name = ((Music) this).songName;
        } else if (this instanceof LocalAux) {
            name = "Aux";
        } else if (this instanceof LocalFm) {
            name = "Fm";
        } else if (this instanceof News) {
            name = ((News) this).title;
        } else if (this instanceof Section) {
            // A Section prefers its sectionName and falls back to its title when sectionName is
            // null or empty.
            name = TextUtils.isEmpty(((Section) this).sectionName) ?
                    ((Section) this).title : ((Section) this).sectionName;
        } else if (this instanceof NetRadio) {
            name = ((NetRadio) this).songName;
        } else if (this instanceof ChildMedia) {
            name = ((ChildMedia) this).songName;
        }
        return name;
    }

    /**
     * Secondary line: the comma-joined singer names for Music, the category name for News and
     * Section, and the album name for NetRadio and ChildMedia.
     */
    public String findSingerName() {
        String name = "";
        if (this instanceof Music) {
            name = ((Music) this).getSingersName();
        } else if (this instanceof LocalAux) {
            name = "Aux";
        } else if (this instanceof LocalFm) {
            name = "Fm";
        } else if (this instanceof News) {
            name = ((News) this).categoryName;
        } else if (this instanceof Section) {
            name = ((Section) this).categoryName;
        } else if (this instanceof NetRadio) {
            name = ((NetRadio) this).albumName;
        } else if (this instanceof ChildMedia) {
            name = ((ChildMedia) this).albumName;
        }
        return name;
    }

    /**
     * Picture address read as stored in each subtype's field. Aux and Fm have empty branches, so
     * they return an empty string. For Music this is the raw picURL, not the Base64-decoded value
     * that Music.getPicURL returns.
     */
    public String findHeadIamgeUrl() {
        String url = "";
        if (this instanceof Music) {
            url = ((Music) this).picURL;
        } else if (this instanceof LocalAux) {
        } else if (this instanceof LocalFm) {
        } else if (this instanceof News) {
            url = ((News) this).pic;
        } else if (this instanceof Section) {
            url = ((Section) this).pic;
        } else if (this instanceof NetRadio) {
            url = ((NetRadio) this).picURL;
        } else if (this instanceof ChildMedia) {
            url = ((ChildMedia) this).picURL;
        }
        return url;
    }

    /**
     * Duration as a long, which is zero when absent. String durations go through Long.parseLong,
     * so null or empty gives 0, while non-numeric text such as "3:20" throws
     * NumberFormatException.
     */
    public long findDuration() {
        long time = 0;
        if (this instanceof Music) {
            time = TextUtils.isEmpty(((Music) this).duration) ? 0 : Long.parseLong(((Music) this).duration);
        } else if (this instanceof LocalAux) {
        } else if (this instanceof LocalFm) {
        } else if (this instanceof News) {
            time = TextUtils.isEmpty(((News) this).duration) ? 0 : Long.parseLong(((News) this).duration);
        } else if (this instanceof Section) {
            // Section and NetRadio durations are assigned directly without parsing.
            time = ((Section) this).duration;
        } else if (this instanceof NetRadio) {
            time = ((NetRadio) this).duration;
        } else if (this instanceof ChildMedia) {
            time = TextUtils.isEmpty(((ChildMedia) this).duration) ? 0 : Long.parseLong(((ChildMedia) this).duration);
        }
        return time;
    }

    /**
     * Album name for each subtype, where News and Section supply their category name instead. For
     * Music this reads the raw field, so it can be null where Music.getAlbumName would give
     * placeholder text.
     */
    public String _getAlbumName() {
        String albumName = "";
        if (this instanceof Music) {
            albumName = ((Music) this).albumName;
        } else if (this instanceof LocalAux) {
        } else if (this instanceof LocalFm) {
        } else if (this instanceof News) {
            albumName = ((News) this).categoryName;
        } else if (this instanceof Section) {
            albumName = ((Section) this).categoryName;
        } else if (this instanceof NetRadio) {
            albumName = ((NetRadio) this).albumName;
        } else if (this instanceof ChildMedia) {
            albumName = ((ChildMedia) this).albumName;
        }
        return albumName;
    }

    /**
     * Time string. The Music, Aux and Fm branches are empty and return an empty string, and News
     * and Section use their updateTime.
     */
    public String _getTime() {
        String time = "";
        if (this instanceof Music) {
        } else if (this instanceof LocalAux) {
        } else if (this instanceof LocalFm) {
        } else if (this instanceof News) {
            time = ((News) this).updateTime;
        } else if (this instanceof Section) {
            time = ((Section) this).updateTime;
        } else if (this instanceof NetRadio) {
            time = ((NetRadio) this).time;
        } else if (this instanceof ChildMedia) {
            time = ((ChildMedia) this).time;
        }
        return time;
    }

    /**
     * Album id as text, where News maps its categoryId into this slot.
     */
    public String _getAlbumId() {
        String id = "";
        if (this instanceof Music) {
            id = ((Music) this).albumId;
        } else if (this instanceof LocalAux) {
        } else if (this instanceof LocalFm) {
        } else if (this instanceof News) {
            id = ((News) this).categoryId;
        } else if (this instanceof Section) {
            id = ((Section) this).albumId;
        } else if (this instanceof NetRadio) {
            // NetRadio's long id becomes text through concatenation, so 123L becomes "123". The
            // same happens for songId in _getId.
            id = ((NetRadio) this).albumId + "";
        } else if (this instanceof ChildMedia) {
            id = ((ChildMedia) this).albumId;
        }
        return id;
    }

    /**
     * Item id as text: songId for Music, NetRadio and ChildMedia, and id for News and Section.
     */
    public String _getId() {
        String id = "";
        if (this instanceof Music) {
            id = ((Music) this).songId;
        } else if (this instanceof LocalAux) {
        } else if (this instanceof LocalFm) {
        } else if (this instanceof News) {
            id = ((News) this).id;
        } else if (this instanceof Section) {
            id = ((Section) this).id;
        } else if (this instanceof NetRadio) {
            id = ((NetRadio) this).songId + "";
        } else if (this instanceof ChildMedia) {
            id = ((ChildMedia) this).songId;
        }
        return id;
    }
}
