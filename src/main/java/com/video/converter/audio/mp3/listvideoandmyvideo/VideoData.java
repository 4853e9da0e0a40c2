package com.video.converter.audio.mp3.listvideoandmyvideo;

import android.net.Uri;

/**
 * One video or saved GIF in a list: its title, content Uri, file path, size text and
 * MediaStore id.
 */
public class VideoData {
    public String title;
    public Uri uri;
    public String path;
    public String size;
    public long id;

    public VideoData(String title, Uri uri, String path, String size) {
        this.title = title;
        this.uri = uri;
        this.path = path;
        this.size = size;
    }

    public void setId(long id) {
        this.id = id;
    }
}
