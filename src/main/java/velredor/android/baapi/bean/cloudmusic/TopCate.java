package velredor.android.baapi.bean.cloudmusic;

/**
 * One of the cloud's top lists, as the host sends it.
 */
public class TopCate {
}
