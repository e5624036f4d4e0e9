package velredor.android.baapi.bean;

/**
 * A singer of a song.
 */
public class Singer {
    public String id;
    public String mid;
    public String name;
}
