/*
 * Plain holder of public fields for one anchor category, with two string constants for category
 * types.
 */
package velredor.android.baapi.bean.telling;

public class AnchorCategroy {
    public static final String FAMOUS = "famous";
    public static final String NORMAL = "normal";
    public int id;
    public String name;
    public String type;
    public String title;
}
