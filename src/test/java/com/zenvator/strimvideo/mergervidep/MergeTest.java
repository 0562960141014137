/*
 * Robolectric tests that drive the merge screen through its real controls. Each test opens the
 * screen with the "rotationVideo" extra and fills the two slots through the album screen. It may
 * pass a slot through the crop or effect tool, then taps merge and measures the file handed to the
 * player. The helpers share only Robolectric's shadow state, so their order matters.
 * answerPermission must follow any click that may ask for storage, because it drains the main
 * looper and consumes the next started screen. pick and runTool set a slot path only by feeding
 * the child screen's result back through receiveResult. merge and runTool poll with
 * TestMedia.waitUntil because the screen does not finish within the click itself.
 */
package com.zenvator.strimvideo.mergervidep;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvator.strimvideo.mergervidep.margevideo.AlbumSelectVideoMargeActivity;
import com.zenvator.strimvideo.mergervidep.margevideo.MargeTwoVideoActivity;
import com.zenvator.strimvideo.mergervidep.margevideo.VideoCropToolActivity;
import com.zenvator.strimvideo.mergervidep.margevideo.VideoEffectToolActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merge screen's jobs: join two clips, cut a slot, give a slot an effect, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {
    /**
     * Both storage permissions are requested together, so the result array built in
     * answerPermission holds one code per entry, two in all.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // Every test starts from TestMedia.mountStorage, since the last test switches the storage
        // state to unmounted partway through.
        TestMedia.mountStorage();
    }

    /** The merge screen as the Home tile starts it. */
    static MargeTwoVideoActivity open() {
        Intent in = new Intent().putExtra("value", "rotationVideo");
        // setup() runs the screen through create, start and resume, so its views can be found and
        // clicked at once.
        return Robolectric.buildActivity(MargeTwoVideoActivity.class, in).setup().get();
    }

    /** Answers the system's storage request, when there is one, and returns the next started screen. */
    static Intent answerPermission(Activity a, boolean grant) {
        // Idling first lets a permission request posted by the click reach the started-activity
        // queue before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes what it returns, so each started screen is seen by
        // exactly one caller.
        Intent next = shadowOf(a).getNextStartedActivity();
        // Robolectric shows requestPermissions as a started activity with this action. When there
        // is none, because storage was already granted, the intent is the real next screen and is
        // returned unchanged.
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            int r = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // The grant is also recorded on the application, so later permission checks pass and
            // later picks skip the request entirely. A refusal records nothing.
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            }
            // Feeding the result back reaches the screen's permission callback. Both permissions
            // get the same code r.
            shadowOf(a).receiveResult(next, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{r, r}));
            // After the answer the screen may start the album. A second idle and read returns it,
            // or null when storage was refused.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    /** Taps add video (1 or 2), runs the album it opens, taps the clip's cell and hands the result back. */
    static void pick(MargeTwoVideoActivity a, int addId, File clip) {
        // addId must be R.id.addVideo1 or R.id.addVideo2. The permission is granted here, so an
        // album must open.
        a.findViewById(addId).performClick();
        Intent picker = answerPermission(a, true);
        assertEquals(AlbumSelectVideoMargeActivity.class.getName(), picker.getComponent().getClassName());
        AlbumSelectVideoMargeActivity album = Robolectric.buildActivity(AlbumSelectVideoMargeActivity.class, picker).setup().get();
        // The album fills its list after setup, so the test waits for items. Without the wait,
        // find would return null.
        TestMedia.waitUntil(() -> album.adapter.getItemCount() > 0);
        // find returns the label holding the file name. Climbing the parents reaches the first
        // view with a click listener, which is the tappable cell.
        View cell = find(album.recyclerView, clip.getName());
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // Tapping the cell finishes the album with its result. That result goes back under the
        // picker intent so the screen matches it to the right request.
        assertTrue(album.isFinishing());
        shadowOf(a).receiveResult(picker, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text.
     * It returns null when nothing in the tree matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs a tool screen started for result, taps its button, waits for ffmpeg, hands the result back. */
    static String runTool(MargeTwoVideoActivity a, Intent started, Activity tool, int buttonId) {
        // The tool must have been built from the started intent, so its result returns under the
        // same request.
        tool.findViewById(buttonId).performClick();
        // The tool finishes only after its ffmpeg job ends. A result other than RESULT_OK fails
        // the next assertion before anything is handed back.
        TestMedia.waitUntil(tool::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(tool).getResultIntent());
        // The "result" extra is the new file's path, which the tests compare with the slot path
        // the screen stored.
        return shadowOf(tool).getResultIntent().getStringExtra("result");
    }

    /** Taps merge, waits for the screen to close and returns the file the player opened with. */
    static File merge(MargeTwoVideoActivity a) {
        a.findViewById(R.id.buttonMargeVideos).performClick();
        // The screen closes only after the merge succeeds. The error paths in the last test keep
        // it open.
        TestMedia.waitUntil(a::isFinishing);
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the output path in EXTRA_TEXT.
        return new File(player.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mergesTwoPickedVideosAndPlaysTheResult() {
        File one = TestMedia.video("one.mp4", 1.0);
        File two = TestMedia.video("two.mp4", 2.0);
        MargeTwoVideoActivity a = open();
        pick(a, R.id.addVideo1, one);
        pick(a, R.id.addVideo2, two);
        assertEquals(one.getAbsolutePath(), a.videoPath1);
        assertEquals(two.getAbsolutePath(), a.videoPath2);

        File out = merge(a);
        // The output name is fixed, so each merge writes the same file in MediaUtils.outputFolder.
        assertEquals(new File(unnamed.MediaUtils.outputFolder, "margeVideo.mp4"), out);
        // Durations add: a 1 s clip and a 2 s clip give about 3 s, within 0.2 s.
        assertEquals(TestMedia.duration(one) + TestMedia.duration(two), TestMedia.duration(out), 0.2);
        // The order of the streams in the container is not fixed, so both orders are accepted.
        assertTrue(TestMedia.streams(out).matches("(video,audio|audio,video)"));
        assertFalse(a.progressDialog.isShowing());
    }

    /** Only the second clip has sound: it plays with the second clip's picture, not from the start. */
    @Test
    public void soundOfTheSecondClipStartsWithIt() {
        // The first slot gets a sound-free copy of a 1 s clip, so only the second clip carries
        // audio.
        File one = TestMedia.silent(TestMedia.video("one.mp4", 1.0), "quiet.mp4");
        File two = TestMedia.video("two.mp4", 1.0);
        MargeTwoVideoActivity a = open();
        pick(a, R.id.addVideo1, one);
        pick(a, R.id.addVideo2, two);
        File out = merge(a);
        // The audio must begin where the second clip's picture does: about 1.0 s into the output,
        // within 0.1 s.
        assertEquals(TestMedia.duration(one), TestMedia.audioStart(out), 0.1);
    }

    @Test
    public void cutsSlotOneToTheDraggedRange() {
        File clip = TestMedia.video("clip.mp4", 2.0);
        MargeTwoVideoActivity a = open();
        pick(a, R.id.addVideo1, clip);
        a.findViewById(R.id.cropVideo1).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), started.getStringExtra("videoPath"));
        // Robolectric's retriever reads no real media. Registering 2000 ms for this path gives the
        // crop screen a 2 s range.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        VideoCropToolActivity crop = Robolectric.buildActivity(VideoCropToolActivity.class, started).setup().get();
        // Idling lets the crop screen finish its posted setup before the bar is measured and
        // touched.
        shadowOf(Looper.getMainLooper()).idle();

        // Drag the left thumb from the start to the middle of the bar: 0-2 s becomes 1-2 s.
        View bar = crop.rangeSeekBar;
        // Touches run at half the bar height. Moving from x = 0 to half the width puts the left
        // thumb at 1 s of the 2 s range.
        float y = bar.getHeight() / 2f, mid = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, mid, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, mid, y, 0));
        assertEquals(1, crop.rangeSeekBar.getSelectedMinValue().intValue());
        assertEquals(2, crop.rangeSeekBar.getSelectedMaxValue().intValue());
        assertTrue(crop.rangeView.getText().toString().contains("00:01"));

        String result = runTool(a, started, crop, R.id.buttonCut);
        assertEquals(result, a.videoPath1);
        // The cut file lasts 2 − 1 = 1 s, within 0.15 s.
        assertEquals(1.0, TestMedia.duration(new File(a.videoPath1)), 0.15);

        // The cut slot joins an uncut clip: the merge holds both and the player opens with it.
        File two = TestMedia.video("two.mp4", 1.5);
        pick(a, R.id.addVideo2, two);
        File out = merge(a);
        // The cut slot of 1.0 s plus the 1.5 s clip gives about 2.5 s.
        assertEquals(1.0 + TestMedia.duration(two), TestMedia.duration(out), 0.2);
    }

    @Test
    public void blackAndWhiteEffectReplacesSlotTwo() {
        File clip = TestMedia.video("clip.mp4", 1.0);
        MargeTwoVideoActivity a = open();
        pick(a, R.id.addVideo2, clip);
        a.findViewById(R.id.effectVideo2).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), started.getStringExtra("videoPath"));
        VideoEffectToolActivity effect = Robolectric.buildActivity(VideoEffectToolActivity.class, started).setup().get();

        String result = runTool(a, started, effect, R.id.buttonBlackWhite);
        assertEquals(result, a.videoPath2);
        // The source must show colour (saturation above 5) for the near-zero result to prove the
        // effect worked.
        assertTrue(TestMedia.saturation(clip) > 5);
        assertEquals(0, TestMedia.saturation(new File(a.videoPath2)), 0.5);
        // Only slot two was touched, so slot one stays empty.
        assertNull(a.videoPath1);
    }

    @Test
    public void emptySlotsRefusedStorageAndMissingFile() {
        MargeTwoVideoActivity a = open();
        // Nothing picked: merge toasts both slots; crop and effect do nothing.
        a.findViewById(R.id.buttonMargeVideos).performClick();
        // With both slots empty, one click shows a toast for each slot.
        assertTrue(ShadowToast.showedToast("Can not find Video 1"));
        assertTrue(ShadowToast.showedToast("Can not find Video 2"));
        a.findViewById(R.id.cropVideo1).performClick();
        a.findViewById(R.id.effectVideo2).performClick();
        // Crop and effect on empty slots start no screen, so the queue stays empty.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Storage refused: a toast and no album.
        a.findViewById(R.id.addVideo1).performClick();
        // After a refusal no album opens, so answerPermission returns null.
        assertNull(answerPermission(a, false));
        assertEquals(a.getString(R.string.mainluncher_enlabel), ShadowToast.getTextOfLatestToast());

        // Slot 1 filled: only slot 2 is missing.
        File clip = TestMedia.video("clip.mp4", 1.0);
        File gone = TestMedia.video("gone.mp4", 1.0);
        pick(a, R.id.addVideo1, clip);
        // Clearing the toasts lets the count below cover only this click.
        ShadowToast.reset();
        a.findViewById(R.id.buttonMargeVideos).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Can not find Video 2", ShadowToast.getTextOfLatestToast());

        // Slot 2's file deleted before the merge: the error dialog, the screen stays, no player.
        pick(a, R.id.addVideo2, gone);
        // The file is deleted after the pick, so the slot keeps a path that no longer exists.
        assertTrue(gone.delete());
        a.findViewById(R.id.buttonMargeVideos).performClick();
        // The merge ends off the click. The wait is over once the progress dialog is hidden and an
        // alert dialog exists.
        TestMedia.waitUntil(() -> !a.progressDialog.isShowing() && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("FileNotFoundException"));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Storage gone before the merge: its toast, the error dialog and no player.
        dialog.dismiss();
        pick(a, R.id.addVideo2, clip);
        // Storage is unmounted only after both slots are set, so the picks still work.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        a.findViewById(R.id.buttonMargeVideos).performClick();
        TestMedia.waitUntil(() -> !a.progressDialog.isShowing() && ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // The unmounted state gets its own toast in addition to the error dialog.
        assertEquals(a.getString(R.string.toast_no_sdcard), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
