package velredor.android.baapi.bean.media;

/**
 * A news item of the cloud's news center.
 */
public class News extends Media {
    public String id;
    public String title;
    public String pic;
    public String duration;
    public String categoryId;
    public String categoryName;
    public String updateTime;

    public News() {
        mediaSrc = Media.CLOUD_NEWS;
    }
}
