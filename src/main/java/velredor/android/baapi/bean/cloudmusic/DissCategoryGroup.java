/*
 * Groups playlist categories under one named heading as DissCategory entries.
 */
package velredor.android.baapi.bean.cloudmusic;

import java.util.List;

public class DissCategoryGroup {
    /**
     * 歌单分组名称
     */
    public String categoryGroupName;

    /**
     * 分类列表
     */
    public List<DissCategory> items;
}
