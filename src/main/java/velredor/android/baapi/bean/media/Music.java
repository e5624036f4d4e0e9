/*
 * Song entry with ids, album data, picture and lyric addresses, and a singer list. Besides plain
 * getters and setters, its display helpers put placeholder text in place of empty song or album
 * names. They also decode the stored picture address from Base64 and join singer names with
 * commas. Media.findSingerName relies on getSingersName for the artist line.
 */
package velredor.android.baapi.bean.media;

import android.text.TextUtils;
import android.util.Base64;

import velredor.android.baapi.bean.Singer;

import java.util.List;

/***
 * 音频信息类
 */

public class Music extends Media{
    public String songId;
    public String songMid;
    public String songName;
    /**
     * Duration kept as text, which Media.findDuration later parses with Long.parseLong.
     */
    public String duration;
    public String albumId;
    public String albumMid;
    public String albumName;
    /**
     * Kept in Base64 form, since getPicURL decodes it before returning it.
     */
    public String picURL;
    public String lrcURL;

    /**
     * Singer entries joined by getSingersName. The list may be null, which that method handles.
     */
    public List<Singer> singer;

    /**
     * Debug text listing every field, with the singer list rendered through the list's own
     * toString.
     */
    @Override
    public String toString() {
        return "Music{" +
                "songId='" + songId + '\'' +
                ", songMid='" + songMid + '\'' +
                ", songName='" + songName + '\'' +
                ", duration='" + duration + '\'' +
                ", albumId='" + albumId + '\'' +
                ", albumMid='" + albumMid + '\'' +
                ", albumName='" + albumName + '\'' +
                ", picURL='" + picURL + '\'' +
                ", lrcURL='" + lrcURL + '\'' +
                ", singer=" + singer +
                '}';
    }

    /**
     * Returns the song name, or fixed placeholder text when it is null or empty.
     */
    public String getTitle(){
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(TextUtils.isEmpty(songName) ? "未知歌曲" : songName);
        return stringBuilder.toString();
    }

    /**
     * Same placeholder rule as getTitle, applied to albumName.
     */
    public String getAlbumName(){
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(TextUtils.isEmpty(albumName) ? "未知专辑" : albumName);
        return stringBuilder.toString();
    }

    /**
     * Decodes picURL with Base64.DEFAULT and builds a String using the platform default charset.
     * Null or empty input gives an empty string, and malformed Base64 makes decode throw
     * IllegalArgumentException.
     */
    public String getPicURL(){
        if (TextUtils.isEmpty(picURL)) return "";
        return new String(Base64.decode(picURL.getBytes(), Base64.DEFAULT));
    }

    /**
     * Joins non-blank singer names with commas, so "A", " " and "B" give "A,B". The blank test
     * trims each name, but the names are appended untrimmed.
     */
    public String getSingersName(){
        StringBuilder stringBuilder = new StringBuilder("");
        // An absent or empty list returns an empty string, not the placeholder.
        if (singer == null || singer.isEmpty()) return stringBuilder.toString();
        StringBuilder singrName = new StringBuilder();
        for (Singer item : singer) {
            if (item.name != null && !TextUtils.isEmpty(item.name.trim()))
                singrName.append(item.name).append(",");
        }
        String singerN = singrName.toString();
        // If every name was null or blank, the placeholder is used with a comma added, so the
        // substring below still removes exactly one character.
        if (TextUtils.isEmpty(singerN)) {
            singerN = "未知歌手" + ",";
        }
        // Drops the trailing comma that the loop leaves after the last name.
        return singerN.substring(0, singerN.length() - 1);
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongMid() {
        return songMid;
    }

    public void setSongMid(String songMid) {
        this.songMid = songMid;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumMid() {
        return albumMid;
    }

    public void setAlbumMid(String albumMid) {
        this.albumMid = albumMid;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }

    public String getLrcURL() {
        return lrcURL;
    }

    public void setLrcURL(String lrcURL) {
        this.lrcURL = lrcURL;
    }

    public List<Singer> getSinger() {
        return singer;
    }

    public void setSinger(List<Singer> singer) {
        this.singer = singer;
    }
}
