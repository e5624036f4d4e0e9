package com.lorreno.demo.entity;

/**
 * One file of the gallery, or a day's header (group): date is the file name's first 14 characters,
 * yyyyMMddHHmmss, or the header's yyyyMMdd. Ordered by date.
 */
public class VideoShot implements Comparable<VideoShot> {
    private String date;
    private String path;
    private boolean group;
    private boolean select;

    public VideoShot() {
    }

    public VideoShot(String date, String path, boolean group, boolean select) {
        this.date = date;
        this.path = path;
        this.group = group;
        this.select = select;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int compareTo(VideoShot other) {
        return date.compareTo(other.date);
    }
}
