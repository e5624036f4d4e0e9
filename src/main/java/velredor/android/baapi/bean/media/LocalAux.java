/*
 * Auxiliary input source holding two id strings, tagged LOCAL_AUX when it is constructed.
 */
package velredor.android.baapi.bean.media;

/***
 * 辅助音源
 */

public class LocalAux extends Media{
    public String auxId;
    public String auxMid;

    public LocalAux() {
        mediaSrc = Media.LOCAL_AUX;
    }
}
