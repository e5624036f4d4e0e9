package velredor.android.baapi.bean;

/**
 * One page of a list, as the host sends it.
 */
public class PageResult<T> {
}
