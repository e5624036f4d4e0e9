/*
 * One radio station with its current program, two play URLs, counters, cover picture and media
 * source.
 */
package velredor.android.baapi.bean.fm;

/**
 * 电台
 */

public class FM {
    public int id;
    public String name;
    public String programName;
    public String playUrl1;
    public String playUrl2;
    public int programId;
    public int programScheduleId;
    public int fmUid;
    public int playCount;
    public String picUrl;
    public String mediaSrc;
}
