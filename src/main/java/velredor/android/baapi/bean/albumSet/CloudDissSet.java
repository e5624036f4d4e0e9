package velredor.android.baapi.bean.albumSet;

/**
 * One entry of the cloud's lists: a song list, as the host sends it.
 */
public class CloudDissSet {
}
