/*
 * Gives Robolectric tests real media files, and checks on them, by running the machine's ffmpeg
 * and ffprobe as child processes through one run helper that fails the test on any non-zero exit.
 * The generators write into the shadowed external storage directory. The probes ask ffprobe for
 * bare CSV values and parse them into numbers or strings. runService and waitUntil tie this to the
 * app: the ffmpeg callbacks arrive as main-looper messages, so the test thread keeps idling that
 * looper until the service has stopped itself. mountStorage resets the storage state, the app
 * folder and the service's static flag between tests.
 */
package com.zenvator.strimvideo.mergervidep;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zenvator.strimvideo.mergervidep.photoslideshow.serviceworksextras.FFmpegVideoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.MediaUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Small media made with the machine's ffmpeg, probes of what a job wrote, and waits that let the
 * main looper deliver the ffmpeg callbacks.
 */
public final class TestMedia {

    private TestMedia() {
    }

    /** Shared storage mounted, and the app's folder emptied. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        delete(MediaUtils.appDir);
        // The static flag outlives a single test in the same JVM, so it is cleared here.
        FFmpegVideoService.running = false;
    }

    /** A 160x120 clip of the given seconds with a 440 Hz tone, in shared storage. */
    public static File video(String name, double seconds) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // testsrc draws a test pattern at 10 frames per second and sine makes a tone, both lasting
        // seconds, so 2.0 gives about 20 frames; -shortest ends the file with the shorter stream,
        // and -y overwrites an existing file.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:d=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getAbsolutePath());
        return file;
    }

    /** A copy of the clip without its sound, in shared storage. */
    public static File silent(File clip, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // -an drops the audio and -c copy keeps the video stream as it was encoded.
        run("ffmpeg", "-y", "-v", "error", "-i", clip.getAbsolutePath(), "-an", "-c", "copy", file.getAbsolutePath());
        return file;
    }

    /** The second at which the first audio stream starts to play. */
    public static double audioStart(File file) {
        // When the file has no audio stream the output is empty, and parseDouble then throws
        // NumberFormatException.
        return Double.parseDouble(probe(file, "stream=start_time", "-select_streams", "a:0"));
    }

    /** A tone of the given seconds as an MP3 in shared storage. */
    public static File audio(String name, double seconds) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // ffmpeg picks the container and encoder from the file name's extension.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                file.getAbsolutePath());
        return file;
    }

    public static double duration(File file) {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** The stream types in order, e.g. "video,audio". */
    public static String streams(File file) {
        // probe has already trimmed the final newline, so the result has no trailing comma.
        return probe(file, "stream=codec_type").replace("\n", ",");
    }

    /** "WIDTHxHEIGHT" of the first video stream. */
    public static String size(File file) {
        // For a clip made by video(), ffprobe prints "160,120", which becomes "160x120".
        return probe(file, "stream=width,height", "-select_streams", "v:0").replace(",", "x");
    }

    /** The mean saturation of the first video frame; 0 for black and white. */
    public static double saturation(File file) {
        // The movie source reads the file inside a lavfi graph so that signalstats can tag each
        // frame with SATAVG; -read_intervals %+#1 stops after one frame.
        String out = run("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=" + file.getAbsolutePath() + ",signalstats",
                "-read_intervals", "%+#1", "-show_entries", "frame_tags=lavfi.signalstats.SATAVG", "-of", "csv=p=0");
        // Only the first whitespace-separated token is parsed, in case ffprobe prints more than
        // one value.
        return Double.parseDouble(out.trim().split("\\s+")[0]);
    }

    private static String probe(File file, String entries, String... select) {
        // Checked first, so a missing file fails with its own name rather than with an ffprobe
        // error.
        assertTrue("missing " + file, file.isFile());
        List<String> args = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        args.addAll(Arrays.asList(select));
        args.addAll(Arrays.asList("-show_entries", entries, "-of", "csv=p=0", file.getAbsolutePath()));
        return run(args.toArray(new String[0])).trim();
    }

    private static String run(String... command) {
        try {
            // stderr is merged into stdout, so one read collects everything and the child can't
            // stall on an error pipe that nobody reads.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Closing stdin gives the tool end of input at once, so it never waits on the test for
            // input.
            process.getOutputStream().close();
            // All output is read before waitFor, so a full pipe can't block the child while the
            // test waits on it.
            String out = new String(process.getInputStream().readAllBytes());
            assertTrue(Arrays.toString(command) + " failed: " + out, process.waitFor() == 0);
            return out;
        } catch (IOException | InterruptedException e) {
            // For example, ffmpeg missing from the PATH makes start() throw IOException, which is
            // reported here as a test failure.
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run until the condition holds, for at most 60 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before any idling, so a condition that already holds costs
            // only the final idle.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Delivers callbacks that other threads have posted to the main looper since the last
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Also delivers messages posted along with the change that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the FFmpegVideoService that the given screen started, the way the system would, and
     * waits until its command has ended. Returns the service.
     */
    public static FFmpegVideoService runService(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // A start made through the application context is recorded on the application, not on the
        // activity, so both are checked, the activity first.
        Intent intent = shadowOf(activity).getNextStartedService();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertTrue("no service started", intent != null);
        // Only create() is run; onHandleIntent is then called on the test thread, so the service's
        // work starts here and not on an IntentService worker.
        FFmpegVideoService service = Robolectric.buildIntentService(FFmpegVideoService.class, intent).create().get();
        service.onHandleIntent(intent);
        // Both the success and the finish callbacks stop the service.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    public static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion;
        // delete results are ignored, so a path that doesn't exist is not an error.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
