package app.model;

import java.util.List;

/**
 * One folder (MediaStore bucket) of the video cutter and its videos (VideoFile items).
 */
public class VideoFolder {
    private String name;
    private List<VideoFile> videos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<VideoFile> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoFile> videos) {
        this.videos = videos;
    }
}
