package velredor.android.baapi.bean.albumSet;

/**
 * One entry of the cloud's lists: a song category, as the host sends it.
 */
public class CloudCategorySet {
}
