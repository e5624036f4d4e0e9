/*
 * Decodes a room's playing-state message. The constructor reads roomStat and, by state, pulls a
 * party id, a talk id or the media, parsing media only for party and normal rooms. parseMedia
 * hands the nested media object to the static parseMediaB, which picks a Media subclass from
 * mediaSrc.
 */
package velredor.android.baapi.bean.hostchannel;

import android.support.annotation.Nullable;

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

/**
 * 通道播放信息
 */

public class PlayingInfo {

	public String roomState;

	public String partyId;
	public String talkId;

	public Media media;


	/**
	 * A JSONException is printed and swallowed, so fields set before it keep their values; e.g. an
	 * inParty message without partyId keeps roomState but leaves partyId and media null.
	 */
	public PlayingInfo(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			roomState = jsonObject.getString("roomStat");
			// Closed, AirPlay, DLNA and unlisted states such as inAux set only roomState.
			switch (roomState) {
				case Channel.ChannelState.INCLOSED:
					break;
				case Channel.ChannelState.INPARTY:
					partyId = jsonObject.getString("partyId");
					media = parseMedia(jsonObject);
					break;
				case Channel.ChannelState.INNORMAL:
					media = parseMedia(jsonObject);
					break;
				case Channel.ChannelState.INAIRPLAY:
					break;
				case Channel.ChannelState.INDLNA:
					break;
				case Channel.ChannelState.INTALK:
					talkId = jsonObject.getString("talkId");
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Nullable
	private Media parseMedia(JSONObject jsonObject) throws JSONException {
		// Throws when the media key is missing or not an object; null comes back only from an
		// unmatched mediaSrc.
		JSONObject mediaJsonObject = jsonObject.getJSONObject("media");
		return parseMediaB(mediaJsonObject);
	}

	/**
	 * Returns null for a null argument or an unknown mediaSrc; a missing mediaSrc throws to the
	 * caller.
	 */
	public static Media parseMediaB(JSONObject mediaJsonObject) throws JSONException {
		Media media = null;
		if (mediaJsonObject != null) {
			// Re-serialized so fastjson binds every media field, not just mediaSrc, onto the
			// chosen subclass.
			String raw = mediaJsonObject.toString();
			String mediaSrc = mediaJsonObject.getString("mediaSrc");
			switch (mediaSrc) {
				case "cloudMusic":
				case "localMusic":
					//音乐
					media = JSON.parseObject(raw, Music.class);
					break;
				case "netRadio":
					//网络电台
					media = JSON.parseObject(raw, NetRadio.class);
					break;
				case "children":
					//儿歌根目录
					media = JSON.parseObject(raw, ChildMedia.class);
					break;
				case "localFm"://本地电台
					media = JSON.parseObject(raw, LocalFm.class);
					break;
				case "localAux":
					media = JSON.parseObject(raw, LocalAux.class);
					break;
				case "cloudNews":
					media = JSON.parseObject(raw, News.class);
					break;
				case "cloudStoryTelling":
					media = JSON.parseObject(raw, Section.class);
					break;
			}
		}
		return media;
	}
}
