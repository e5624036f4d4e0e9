package velredor.android.baapi.bean.cloudmusic;

import velredor.android.baapi.bean.albumSet.CloudRadioSet;

import java.util.List;

/**
 * 云电台集合分组
 */
public class CloudRadioGroup {

	/** group name */
	public String name;

	/** 分组类型 */
	public String type;

	/** 电台列表 */
	public List<CloudRadioSet> radioList;


	/** 集合分类名 */
	public String categoryName;
}
