package app.resources;

public class AudioItem {
    public String path;
    public String name;
    public long duration;

    public AudioItem(String path, String name, long duration) {
        this.path = path;
        this.name = name;
        this.duration = duration;
    }

    public String getFilePath() {
        return path;
    }

    // One item per file: two items are equal when they name the same path.
    @Override
    public boolean equals(Object other) {
        return other instanceof AudioItem && java.util.Objects.equals(path, ((AudioItem) other).path);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(path);
    }
}
