package app.model;

/**
 * One video of the video cutter's lists: its path, the name of its folder (MediaStore bucket) and
 * its duration in milliseconds, as text.
 */
public class VideoFile {
    private String path;
    private String folderName;
    private String duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
