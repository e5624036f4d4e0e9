/*
 * Holds a channel's status snapshot plus the media it is playing. setMedia receives the media as
 * JSON text, reads its mediaSrc with org.json to choose a Media subclass, then has fastjson parse
 * the whole text into that subclass.
 */
package velredor.android.baapi.bean.hostchannel;

import android.text.TextUtils;

import velredor.android.baapi.bean.media.ChildMedia;
import velredor.android.baapi.bean.media.LocalAux;
import velredor.android.baapi.bean.media.LocalFm;
import velredor.android.baapi.bean.media.Media;
import velredor.android.baapi.bean.media.Music;
import velredor.android.baapi.bean.media.NetRadio;
import velredor.android.baapi.bean.media.News;
import velredor.android.baapi.bean.media.Section;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelStatInfo {
	public String mute;
	public String roomStat;
	public String devStat;
	public String playStat;
	public String playMode;
	public int volume;
	public int playTime;
	public Media media;


	/**
	 * Null or empty input, malformed JSON or a missing mediaSrc (the JSONException is printed and
	 * swallowed), and an unrecognized source all leave media unchanged.
	 */
	public void setMedia(String mediaJson) {
		if (!TextUtils.isEmpty(mediaJson)) {
			try {
				JSONObject jsonObject = new JSONObject(mediaJson);
				String mediaSrc = jsonObject.getString("mediaSrc");
				// Same mapping as PlayingInfo.parseMediaB: cloudMusic and localMusic both become
				// Music, cloudStoryTelling becomes Section.
				switch (mediaSrc) {
					case "cloudMusic":
					case "localMusic":
						//音乐
						media = JSON.parseObject(mediaJson, Music.class);
						break;
					case "netRadio":
						//网络电台
						media = JSON.parseObject(mediaJson, NetRadio.class);
						break;
					case "children":
						//儿歌根目录
						media = JSON.parseObject(mediaJson, ChildMedia.class);
						break;
					case "localFm"://本地电台
						media = JSON.parseObject(mediaJson, LocalFm.class);
						break;
					case "localAux":
						media = JSON.parseObject(mediaJson, LocalAux.class);
						break;
					case "cloudNews":
						media = JSON.parseObject(mediaJson, News.class);
						break;
					case "cloudStoryTelling":
						media = JSON.parseObject(mediaJson, Section.class);
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
