package velredor.android.baapi.bean.albumSet;

/**
 * One entry of the cloud's lists: an album, as the host sends it.
 */
public class CloudAlbumSet {
}
