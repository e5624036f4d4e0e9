/*
 * FM station entry that holds a frequency and a station name, tagged LOCAL_FM when it is
 * constructed.
 */
package velredor.android.baapi.bean.media;

/***
 * fm信息
 */

public class LocalFm extends Media{

    public String fmId;
    public String fmMid;
    public String freq;//频率
    public String freqName;//电台名字

    public LocalFm() {
        mediaSrc = Media.LOCAL_FM;
    }
}
