package velredor.android.baapi.bean.albumSet;

/**
 * One entry of the cloud's lists: a singer, as the host sends it.
 */
public class CloudSingerSet {
}
