/*
 * Holds one playlist category's numeric id and display name.
 */
package velredor.android.baapi.bean.cloudmusic;

public class DissCategory {
    /**
     * 歌单分类id
     */
    public int categoryId;

    /**
     * 歌单分类名称
     */
    public String categoryName;
}
