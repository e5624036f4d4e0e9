package velredor.android.baapi.bean.albumSet;

/**
 * A set of media that a list screen shows: its kind, and what the list reads of it.
 */
public abstract class AlbumSetMeta {
    public String albumSetTypeName;

    public abstract String _getId();

    public abstract String _getPic();

    public abstract String _getName();

    public abstract String _getTime();

    public abstract String _getMediaSrc();

    public abstract String _getListName();
}
