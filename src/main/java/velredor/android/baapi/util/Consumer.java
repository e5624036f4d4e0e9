package velredor.android.baapi.util;

/**
 * Takes one value handed on.
 */
public interface Consumer<T> {
    void accept(T t);
}
