package velredor.android.baapi.bean;

/**
 * A folder of the host's local media, as the host sends it.
 */
public class LocalDirectory {
}
