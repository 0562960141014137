// Replacement for the FFmpeg library's load listener: a class, so callers override only what they need.
package unnamed;

public class FFmpegLoadListener {

    public void onLoadSuccess() {
    }

    public void onLoadFailure() {
    }
}
