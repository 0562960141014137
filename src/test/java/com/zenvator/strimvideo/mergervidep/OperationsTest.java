/*
 * Robolectric tests for the single-clip operations screen and the service that runs its ffmpeg
 * commands. A test reaches the screen through an album with pick, or directly by intent with open.
 * prepare can fire the video view's prepared callback so controls that depend on duration get
 * their range. extract taps the button, confirms the dialog and runs the queued service with
 * TestMedia.runService. It then reads the next activity the application started. output checks
 * that activity's class and turns its EXTRA_TEXT into the produced file, which the test then
 * measures: folder, duration, streams, size or saturation. The ffmpeg.binary system property is
 * changed only in the last test and is cleared in a finally block.
 */
package com.zenvator.strimvideo.mergervidep;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.strimmercuttervideo.videotrimmercutter.VideoAlbumCutterActivity;
import com.videoeffects.main.VideoAlbumSelectActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.GalleryActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.GalleryMp3Activity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.MainFFmpegVideoActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.VideoPlayerActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.serviceworksextras.FFmpegVideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MediaUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of MainFFmpegVideoActivity and FFmpegVideoService, from the album pick to the screen that opens. */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest {
    /**
     * Screens opened after a service run are read from the application's shadow, not the
     * activity's.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestMedia.mountStorage();
    }

    /** Opens the album as Home does, waits for the list, taps the clip and opens the screen it starts. */
    static MainFFmpegVideoActivity pick(Class<? extends Activity> album, String key, String value, File clip) {
        // The album gets a single extra. The cutter album takes "value", and the select album
        // takes "action" with an operation number.
        Activity a = Robolectric.buildActivity(album, new Intent().putExtra(key, value)).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches parts of the text regardless of case, so matches are narrowed
        // to exact names. The poll repeats until the album's list shows the clip.
        TestMedia.waitUntil(() -> {
            a.getWindow().getDecorView().findViewsWithText(found, clip.getName(), View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(v -> !clip.getName().equals(((TextView) v).getText().toString()));
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent()).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainFFmpegVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), next.getStringExtra("videoPath"));
        return Robolectric.buildActivity(MainFFmpegVideoActivity.class, next).setup().get();
    }

    static MainFFmpegVideoActivity open(String value, File clip) {
        // open skips the album, so the file need not exist when only the built command or the
        // title is checked.
        Intent in = new Intent().putExtra("value", value).putExtra("videoPath", clip.getAbsolutePath());
        return Robolectric.buildActivity(MainFFmpegVideoActivity.class, in).setup().get();
    }

    /** The player reports the clip ready, as VideoView would. */
    static void prepare(MainFFmpegVideoActivity a, File clip, int ms) throws Exception {
        // ShadowMediaPlayer prepares only registered sources. The registration gives ms of
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(clip.getAbsolutePath());
        mp.prepare();
        // The screen's prepared listener is called directly with the prepared player, the way
        // VideoView would call it.
        shadowOf(a.videoView).getOnPreparedListener().onPrepared(mp);
    }

    /** Taps "extract" and answers OK. */
    static void ok(MainFFmpegVideoActivity a) {
        a.findViewById(R.id.btnExtractVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the service start that the button posts reach the queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "extract", answers OK, runs the service and returns the screen it opens. */
    Intent extract(MainFFmpegVideoActivity a) {
        ok(a);
        TestMedia.runService(a);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Checks the screen that opened and returns the file it was handed. */
    static File output(Class<?> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return new File(next.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A finger put down at from, moved to and lifted at to. */
    static void drag(View v, float from, float to) {
        // All events carry time 0 and run at half the view height. DOWN lands at from, and MOVE
        // and UP at to.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? from : to, v.getHeight() / 2f, 0));
        }
    }

    @Test
    public void cutterTrimsTheChosenRange() throws Exception {
        File clip = TestMedia.video("cut.mp4", 2);
        // Prepared twice, then closed: the player's range loop goes with the screen.
        ActivityController<MainFFmpegVideoActivity> closed = Robolectric.buildActivity(MainFFmpegVideoActivity.class,
                new Intent().putExtra("value", "cropVideo").putExtra("videoPath", clip.getAbsolutePath())).setup();
        // Preparing twice and then destroying the screen must leave no task on the main looper.
        // Duration.ZERO from getNextScheduledTaskTime means the queue is empty.
        prepare(closed.get(), clip, 2000);
        prepare(closed.get(), clip, 2000);
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        MainFFmpegVideoActivity a = pick(VideoAlbumCutterActivity.class, "value", "cropVideo", clip);
        prepare(a, clip, 2000);
        // drag the start thumb from the left end to the middle: range 1..2 s
        drag(a.rangeSeekBar, 0, a.rangeSeekBar.getWidth() / 2f);
        assertEquals("00:00:01", a.leftTimeView.getText().toString());
        assertEquals("00:00:02", a.rightTimeView.getText().toString());
        File out = output(VideoPlayerActivity.class, extract(a));
        assertEquals(MediaUtils.TRIM_DIR, out.getParentFile());
        // The trimmed range 1–2 s gives a 1.0 s file, within 0.15 s.
        assertEquals(1.0, TestMedia.duration(out), 0.15);
    }

    @Test
    public void filterMakesBlackAndWhite() {
        File clip = TestMedia.video("bw.mp4", 1);
        // In the select album, action "5" leads to black and white.
        File out = output(VideoPlayerActivity.class, extract(pick(VideoAlbumSelectActivity.class, "action", "5", clip)));
        assertEquals(MediaUtils.VIDEO_DIR, out.getParentFile());
        // The source must show colour (saturation above 10) for a near-zero result to prove the
        // filter worked.
        assertTrue(TestMedia.saturation(clip) > 10);
        assertEquals(0, TestMedia.saturation(out), 1);
    }

    @Test
    public void mp4ToMp3OpensTheMp3Gallery() {
        File clip = TestMedia.video("song.mp4", 1);
        // Action "7" converts to mp3 and opens the mp3 gallery instead of the player.
        Intent next = extract(pick(VideoAlbumSelectActivity.class, "action", "7", clip));
        File out = output(GalleryMp3Activity.class, next);
        assertEquals(MediaUtils.AUDIO_DIR, out.getParentFile());
        assertEquals("audio", TestMedia.streams(out));
        GalleryMp3Activity g = Robolectric.buildActivity(GalleryMp3Activity.class, next).setup().get();
        // The gallery lists bare file names, and its first entry is the new file.
        assertEquals(out.getName(), ((ListView) g.findViewById(R.id.listView)).getAdapter().getItem(0));
    }

    @Test
    public void rotateTurnsTheVideo() {
        File clip = TestMedia.video("turn.mp4", 1);
        MainFFmpegVideoActivity a = pick(VideoAlbumSelectActivity.class, "action", "3", clip);
        // Rotation opens a dialog of choices. button2 picks transpose=1 (see rotationChoices),
        // which swaps width and height in the output.
        a.findViewById(R.id.btnExtractVideo).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.button2).performClick();
        assertFalse(d.isShowing());
        TestMedia.runService(a);
        File out = output(VideoPlayerActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(MediaUtils.ROTATION_DIR, out.getParentFile());
        assertEquals("120x160", TestMedia.size(out));
    }

    /** Buttons 1-4 are the four 90° transposes (size swapped), button 5 a 180° turn; "fast" adds the preset. */
    @Test
    public void rotationChoices() {
        MainFFmpegVideoActivity a = open("rotationVideo", new File(Environment.getExternalStorageDirectory(), "r.mp4"));
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
        String[] filters = {"transpose=0", "transpose=1", "transpose=2", "transpose=3", "transpose=2,transpose=2"};
        for (int i = 0; i < 5; i++) {
            // The first four choices go through the normal button, and the fifth through the fast
            // one.
            a.findViewById(i < 4 ? R.id.btnExtractVideo : R.id.btnExtractVideoFast).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            String title = ((TextView) d.findViewById(R.id.titleDialog)).getText().toString();
            // Only the fast button's dialog title carries the quality text.
            assertEquals(i == 4, title.contains(a.getString(R.string.dialog_title_use_quality)));
            d.findViewById(buttons[i]).performClick();
            // Each choice starts the service at once. The filter is the token after "-vf" in the
            // "command" string array.
            List<String> cmd = Arrays.asList(shadowOf(a).getNextStartedService().getStringArrayExtra("command"));
            assertEquals(filters[i], cmd.get(cmd.indexOf("-vf") + 1));
            // Only the fast path adds the "ultrafast" preset.
            assertEquals(i == 4, cmd.contains("ultrafast"));
        }
    }

    /** With mute_video.mp4 present, the first free name is mute_video1.mp4. */
    @Test
    public void muteDropsTheAudio() throws Exception {
        File clip = TestMedia.video("quiet.mp4", 1);
        MediaUtils.VIDEO_DIR.mkdirs();
        // Creating mute_video.mp4 beforehand takes the base name, so the job must move on to the
        // numbered one.
        assertTrue(new File(MediaUtils.VIDEO_DIR, "mute_video.mp4").createNewFile());
        File out = output(VideoPlayerActivity.class, extract(pick(VideoAlbumSelectActivity.class, "action", "4", clip)));
        assertEquals(new File(MediaUtils.VIDEO_DIR, "mute_video1.mp4"), out);
        // Muting leaves only the video stream.
        assertEquals("video", TestMedia.streams(out));
    }

    @Test
    public void speedAndSlowMotion() {
        File clip = TestMedia.video("pace.mp4", 1);
        double length = TestMedia.duration(clip);
        // Each row is value, output folder and duration factor. A 1 s clip becomes about 0.5 s
        // sped up and 2.0 s slowed, within 0.15 s.
        Object[][] cases = {{"speedVideo", MediaUtils.VIDEO_DIR, 0.5}, {"slowVideo", MediaUtils.SLOW_MOTION_DIR, 2.0}};
        for (Object[] c : cases) {
            File out = output(VideoPlayerActivity.class, extract(open((String) c[0], clip)));
            assertEquals(c[1], out.getParentFile());
            assertEquals((Double) c[2] * length, TestMedia.duration(out), 0.15);
        }
    }

    @Test
    public void extractPhotosOpensTheGallery() throws Exception {
        File clip = TestMedia.video("frames.mp4", 1);
        MainFFmpegVideoActivity a = open("extractVideotoPhotos", clip);
        // The frame extraction needs the prepared duration, given here as 1000 ms.
        prepare(a, clip, 1000);
        Intent next = extract(a);
        // Here EXTRA_TEXT names a folder of frames rather than a file.
        File folder = output(GalleryActivity.class, next);
        assertEquals(MediaUtils.FRAMES_DIR, folder.getParentFile());
        String[] jpegs = folder.list((dir, name) -> name.startsWith("extract_picture") && name.endsWith(".jpg"));
        // A 1 s clip must yield at least five extract_picture*.jpg frames.
        assertTrue(jpegs.length >= 5);
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        // The gallery shows every extracted frame.
        assertEquals(jpegs.length, ((GridView) g.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    /** The "value" picks the operation (in any case) and the title shown. */
    @Test
    public void valuePicksTheOperation() {
        // Each value's index is the expected operationMode. "MUTEVIDEO" checks that matching
        // ignores case.
        String[] values = {"speedVideo", "slowVideo", "extractVideotoPhotos", "mp4tomp3", "cropVideo", "rotationVideo", "blackwhiteVideo", "MUTEVIDEO"};
        int[] titles = {R.string.title_speed_video, R.string.title_slow_video, R.string.title_extract_imagevideo, R.string.title_mp4_convert_mp3,
                R.string.title_crop_video, R.string.title_rotation_video, R.string.title_blackwhite_video, R.string.title_mute_video};
        File clip = new File(Environment.getExternalStorageDirectory(), "v.mp4");
        for (int mode = 0; mode < values.length; mode++) {
            MainFFmpegVideoActivity a = open(values[mode], clip);
            // The value is the assertion message, so a failure names the value that mapped
            // wrongly.
            assertEquals(values[mode], mode, a.operationMode);
            assertEquals(a.getString(titles[mode]), ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        }
    }

    /** One job at a time, the panel, cancel, the notification's progress and the result codes. */
    @Test
    public void backgroundRun() {
        File clip = TestMedia.video("bg.mp4", 1);
        MainFFmpegVideoActivity a = open("muteVideo", clip);
        ok(a);
        // Confirming shows the progress panel. The background button hides it while the job keeps
        // its place.
        assertEquals(View.VISIBLE, a.progressLayout.getVisibility());
        a.findViewById(R.id.buttonDoinbackground).performClick();
        assertEquals(View.GONE, a.progressLayout.getVisibility());

        Intent in = shadowOf(a).getNextStartedService();
        List<String> results = new ArrayList<>();
        // The receiver is attached before the service runs. With a null handler, ResultReceiver
        // calls onReceiveResult on the sending thread, so results fill as the service reports.
        in.putExtra("result", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                results.add(code + " " + data.getString("compValue"));
            }
        });
        FFmpegVideoService service = Robolectric.buildIntentService(FFmpegVideoService.class, in).create().get();
        // The handler is called directly. After it returns the job is still running, so a second
        // extract must only toast and start no service.
        service.onHandleIntent(in);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FFmpegVideoService.running);
        a.findViewById(R.id.btnExtractVideo).performClick();
        assertEquals(a.getString(R.string.toast_have_run_background), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedService());

        // The service stops itself when the job ends and clears running.
        TestMedia.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(FFmpegVideoService.running);
        // Code 101 carries progress lines from "Start Working..." onward, and 100 carries the
        // final "DONE!".
        assertEquals("101 Start Working...", results.get(0));
        assertEquals("100 DONE!", results.get(results.size() - 1));
        String line = null, length = null;
        // The last 101 line with "time=" and " bitrate" gives the final time done. The first line
        // with "Duration: " gives the input length.
        for (String r : results) {
            if (r.startsWith("101 ") && r.contains("time=") && r.contains(" bitrate")) {
                line = r;
            }
            if (length == null && r.contains("Duration: ")) {
                length = r;
            }
        }
        int ms = millis(line, "time=", " bitrate");
        int total = millis(length, "Duration: ", ", start");
        assertTrue(ms > 0 && total > 0);
        // The bar shows the share of the input done, in percent.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1011);
        // The notification's progress is integer percent done. For example, 900 ms of a 1000 ms
        // input gives 900 * 100 / 1000 = 90, out of a maximum of 100.
        assertEquals(ms * 100 / total, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        output(VideoPlayerActivity.class, shadowOf(app).getNextStartedActivity());

        // Cancel stops the service through the application.
        a.findViewById(R.id.buttonCancel).performClick();
        assertEquals(FFmpegVideoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The time between from and to in an ffmpeg line, e.g. "time=00:00:01.20 bitrate" -> 1200 ms. */
    static int millis(String line, String from, String to) {
        // Takes the text between from and to and splits it on colons. For example, "00:00:01.20"
        // gives (0 * 3600 + 0 * 60 + 1.20) * 1000 = 1200 ms.
        String[] hms = line.substring(line.indexOf(from) + from.length(), line.indexOf(to)).split(":");
        return (int) Math.round((Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Double.parseDouble(hms[2])) * 1000);
    }

    @Test
    public void failedCommandOpensNothing() {
        // The input file does not exist, so the command fails and nothing opens.
        MainFFmpegVideoActivity a = open("muteVideo", new File(Environment.getExternalStorageDirectory(), "gone.mp4"));
        assertNull(extract(a));
        assertTrue(a.resultView.getText().toString().startsWith("FAILED with output:"));
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        // A failed job leaves no output file behind.
        assertFalse(new File(MediaUtils.VIDEO_DIR, "mute_video.mp4").exists());
        // every result the screen gets clears the notification
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1011));

        // No ffmpeg that runs: the screen is told why, and nothing opens.
        System.setProperty("ffmpeg.binary", "/nonexistent/ffmpeg");
        try {
            // The binary path is the only change here. The clip is never checked, because the run
            // fails before reading it.
            MainFFmpegVideoActivity b = open("muteVideo", new File(Environment.getExternalStorageDirectory(), "v.mp4"));
            assertNull(extract(b));
            assertEquals("FAILED with output:" + b.getString(R.string.dialog_mess_not_supported), b.resultView.getText().toString());
        } finally {
            // Clearing the property in finally keeps the missing binary from leaking into other
            // tests, even when an assertion fails.
            System.clearProperty("ffmpeg.binary");
        }
    }
}
