// Replacement for the FFmpeg library's manager: runs the machine's ffmpeg, named by the system property
// "ffmpeg.binary" (default "ffmpeg" on the PATH). Commands come without the binary name. One command
// at a time; every callback is posted to the main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegManager {
    private static FFmpegManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // true from execute until the command's last callback has been delivered
    private boolean running;

    public static synchronized FFmpegManager getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpegManager();
        }
        return instance;
    }

    /** Success only when "ffmpeg -version" runs and exits with 0. */
    public void loadBinary(final FFmpegLoadListener listener) throws FFmpegNotSupportedException {
        boolean loaded;
        try {
            // Blocks the calling thread until ffmpeg -version exits; the library prepares its
            // binary in a background task.
            Process process = start(new String[]{"-version"});
            process.getInputStream().transferTo(OutputStream.nullOutputStream());
            loaded = process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            loaded = false;
        }
        final boolean success = loaded;
        mainHandler.post(() -> {
            if (success) {
                listener.onLoadSuccess();
            } else {
                listener.onLoadFailure();
            }
        });
    }

    public synchronized void execute(final String[] cmd, final FFmpegExecuteListener listener)
            throws FFmpegCommandAlreadyRunningException {
        // An empty command is not rejected here; it just runs the bare binary, while the library
        // throws IllegalArgumentException for it.
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("An FFmpeg command is already running");
        }
        running = true;
        mainHandler.post(listener::onStart);
        new Thread(() -> run(cmd, listener)).start();
    }

    // On a background thread: each output line (ended by \n or \r) goes to onProgress.
    private void run(String[] cmd, final FFmpegExecuteListener listener) {
        StringBuilder output = new StringBuilder();
        int exitCode = -1;
        try {
            Process process = start(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder line = new StringBuilder();
            for (int c = reader.read(); ; c = reader.read()) {
                if (c == -1 || c == '\n' || c == '\r') {
                    if (line.length() > 0) {
                        final String text = line.toString();
                        output.append(text).append('\n');
                        mainHandler.post(() -> listener.onProgress(text));
                        line.setLength(0);
                    }
                    if (c == -1) {
                        break;
                    }
                } else {
                    line.append((char) c);
                }
            }
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e);
        }
        final boolean success = exitCode == 0;
        final String message = output.toString();
        mainHandler.post(() -> {
            synchronized (FFmpegManager.this) {
                running = false;
            }
            if (success) {
                listener.onSuccess(message);
            } else {
                listener.onFailure(message);
            }
            listener.onFinish();
        });
    }

    private static Process start(String[] args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("ffmpeg.binary", "ffmpeg"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        return process;
    }
}
