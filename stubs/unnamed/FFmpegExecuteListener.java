// Replacement for the FFmpeg library's execute listener: the callbacks of one command, on the main thread.
package unnamed;

public class FFmpegExecuteListener {

    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String message) {
    }

    /** The whole output, after exit code 0. */
    public void onSuccess(String message) {
    }

    /** The whole output, after any other exit code or when ffmpeg could not be started. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
