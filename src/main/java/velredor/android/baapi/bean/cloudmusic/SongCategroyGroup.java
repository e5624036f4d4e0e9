/*
 * Playlist group for fastjson binding: the JSON keys group_id and items fill groupId and albums,
 * and title binds by its own name.
 */
package velredor.android.baapi.bean.cloudmusic;

import velredor.android.baapi.bean.albumSet.CloudCategorySet;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 歌单分组
 */

public class SongCategroyGroup {
    @JSONField(name = "group_id")
    public String groupId;
    public String title;

    @JSONField(name = "items")
    public List<CloudCategorySet> albums;
}
