package com.lorreno.demo.entity;

/**
 * One video of the phone's gallery, or a day's header; the same as a VideoShot otherwise.
 */
public class PhoneVideo extends VideoShot {

    public PhoneVideo() {
    }

    public PhoneVideo(String date, String path, boolean group, boolean select) {
        super(date, path, group, select);
    }
}
