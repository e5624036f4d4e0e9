/*
 * Storytelling album-set bean. Public fields hold the program data, and the AlbumSetMeta overrides
 * expose its id, cover, program name and update time, plus a fixed media source and list name.
 */
package velredor.android.baapi.bean.albumSet;

public class StoryTellingSet extends AlbumSetMeta {

	/** 资源ID */
	public String id;

	/** 封面图 */
	public String pic;

	/** 节目名 */
	public String mediaName;

	/** 节目类型 */
	public String mediaTypeName;

	/** 主播名 */
	public String anchorName;

	/** 主播ID */
	public int anchorId;

	/** 评分 */
	public String score;

	/** 流行值 */
	public int popNum;

	/** 更新时间 */
	public String updateTime;

	/** 集数 */
	public String tracksCounts;

	/** 是否播音员 */
	public int announcer;

	/** 电台介绍 */
	public String description;

	@Override
	public String _getId() {
		return id;
	}

	@Override
	public String _getPic() {
		return pic;
	}

	@Override
	public String _getName() {
		return mediaName;
	}

	@Override
	public String _getTime() {
		return updateTime;
	}

	@Override
	public String _getMediaSrc() {
		return "cloudStoryTelling";
	}

	/**
	 * Sets the inherited type name at construction, so each instance carries it before any field
	 * is filled.
	 */
	public StoryTellingSet() {
		albumSetTypeName = "storyTellingAlbumSet";
	}

	@Override
	public String _getListName() {
		return "storyTellingAlbumSetList";
	}

}
