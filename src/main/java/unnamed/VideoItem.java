/*
 * A plain pair of absolute path and file name, set by the constructor and read through getters.
 */
package unnamed;

/**
 * A video file found on shared storage.
 */
public class VideoItem {
    public String path;
    public String name;

    public VideoItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
