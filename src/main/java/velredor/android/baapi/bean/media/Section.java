/*
 * A story section that the host can play: the constructor sets mediaSrc to CLOUD_STORY_TELLING,
 * and BaApi.playCloudStory sends it as media.
 */
package velredor.android.baapi.bean.media;

/**
 * One part of a story album.
 */
public class Section extends Media {
    public String id;
    public String albumId;
    public String title;
    public String sectionName;
    public String pic;
    public long duration;
    public String categoryName;
    public String updateTime;

    public Section() {
        mediaSrc = Media.CLOUD_STORY_TELLING;
    }
}
