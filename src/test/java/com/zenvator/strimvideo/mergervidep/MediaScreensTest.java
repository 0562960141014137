/*
 * Runs the resize, MP3 cutter, My Folders, created-videos album, frame gallery and video player
 * screens against real files on test storage. TestMedia and ffmpeg create the files, while
 * ShadowMediaPlayer and ShadowMediaMetadataRetriever are given the size and duration a device
 * decoder would report. Rows are found by walking the view tree for itemVideoName views, seek bars
 * are tapped at a fraction of their track, and started() pops the next started intent and checks
 * which class it targets. Several screens load in the background, so assertions wait with
 * TestMedia.waitUntil instead of idling the looper once.
 */
package com.zenvator.strimvideo.mergervidep;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.*;
import com.zenvator.strimvideo.mergervidep.resizevideos.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MediaUtils.*;

/** Resize, MP3 cutter, my folders and the video player. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so that the *_DIR folders the screens scan are set up before any
        // activity is built.
        TestMedia.mountStorage();
    }

    @Test
    public void resizeFromAlbumWritesSmallerVideoAndPlaysIt() {
        File clip = TestMedia.video("clip.mp4", 1);
        // What the device's decoder reports for the clip.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 160);
            ReflectionHelpers.setField(shadow, "videoHeight", 120);
        });
        // MediaInfo(1000, 0) gives the clip a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(clip)), new MediaInfo(1000, 0));
        VideoAlbumResizeVideoActivity album = open(VideoAlbumResizeVideoActivity.class, new Intent().putExtra("value", "cropVideo"));
        // The album fills its adapter off the main thread, so the test waits for the first row.
        TestMedia.waitUntil(() -> album.adapter.getItemCount() > 0);
        tapRow(album, "clip.mp4");
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), next.getStringExtra("videoPath"));
        // Picking a row passes the path on as "videoPath" and closes the album.
        assertTrue(album.isFinishing());

        ResizeVideoAcitity resize = open(ResizeVideoAcitity.class, next);
        assertEquals("Name: clip.mp4", text(resize.findViewById(R.id.tvNameVideo)));
        // The bar starts at 50%: a resize without moving it makes half the size.
        Dialog half = resized(resize);
        assertEquals("80x60", TestMedia.size(new File(text(half.findViewById(R.id.tvPathResizeFinal)).replace("New Path: ", ""))));
        half.findViewById(R.id.buttonClose).performClick();
        // At 0% ffmpeg fails, and the user is told.
        SeekBar bar = (SeekBar) resize.findViewById(R.id.sbResizeVideo);
        // At 0% the command fails, and the failure surfaces as a toast prefixed "FAILED with
        // output: ".
        tapAt(bar, 0);
        resize.findViewById(R.id.buttonResizeVideo).performClick();
        TestMedia.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("FAILED with output: "));

        // At 25%, 160x120 becomes 40x30, and the name records both sizes, as in
        // video_<digits>_160x120px_to_40x30px.mp4.
        tapAt(bar, 0.25f);
        assertEquals("25%", text(resize.findViewById(R.id.tvPerResize)));
        Dialog done = resized(resize);
        File out = new File(text(done.findViewById(R.id.tvPathResizeFinal)).replace("New Path: ", ""));
        assertEquals(RESIZE_DIR, out.getParentFile());
        assertTrue(out.getName().matches("video_\\d+_160x120px_to_40x30px\\.mp4"));
        assertEquals("New Name: " + out.getName(), text(done.findViewById(R.id.tvNameResizeFinal)));
        // The size label uses formatFileSize on the output's real length, so both the label and
        // the file are checked.
        assertEquals("New Size: " + ResizeVideoAcitity.formatFileSize(out.length()), text(done.findViewById(R.id.tvSizeResizeFinal)));
        assertEquals("40x30", TestMedia.size(out));

        done.findViewById(R.id.buttonWatchVideo).performClick();
        // Watch passes the new file's path as EXTRA_TEXT and finishes the resize screen.
        assertEquals(out.getPath(), started(resize, VideoPlayerActivity.class).getStringExtra(EXTRA_TEXT));
        assertTrue(resize.isFinishing());
    }

    @Test
    public void mp3CutterCutsTheChosenRange() {
        File song = TestMedia.audio("song.mp3", 2);
        // The registered 2000 ms duration is what sets the cutter's range to 2 s.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        AutidoCutterActivity cutter = open(AutidoCutterActivity.class, new Intent().putExtra("value", "Music"));
        cutter.findViewById(R.id.buttonPickAudio).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cutter).getNextStartedActivityForResult();
        assertEquals(ACTION_CHOOSER, pick.intent.getAction());
        Intent get = pick.intent.getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_GET_CONTENT, get.getAction());
        assertEquals("audio/*", get.getType());
        shadowOf(cutter).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertEquals("song.mp3", text(cutter.findViewById(R.id.tvAudioName)));
        // Drag the start thumb (0 s) to the middle of the 2 s: 1 s to 2 s.
        float mid = cutter.rangeSeekBar.getWidth() / 2f;
        // Pressing at x 0 grabs the start thumb, and moving to half the width puts it at 1 s of
        // the 2 s.
        touch(cutter.rangeSeekBar, MotionEvent.ACTION_DOWN, 0);
        touch(cutter.rangeSeekBar, MotionEvent.ACTION_MOVE, mid);
        touch(cutter.rangeSeekBar, MotionEvent.ACTION_UP, mid);
        assertEquals("From 00:01 to 00:02", text(cutter.findViewById(R.id.tvRange)));

        cutter.findViewById(R.id.buttonCutAudio).performClick();
        TestMedia.runService(cutter);
        // The cut runs outside the activity, so the result screen is started from the application
        // context, which is why it is read from app.
        Intent next = started(app, GalleryMp3Activity.class);
        File out = new File(next.getStringExtra(EXTRA_TEXT));
        assertEquals(AUDIO_DIR, out.getParentFile());
        // The output should last the chosen 1 s, within 0.1 s.
        assertEquals(1.0, TestMedia.duration(out), 0.1);
    }

    @Test
    public void myFoldersOpenCreatedVideosAndMp3s() throws Exception {
        // Files moved into VIDEO_DIR and AUDIO_DIR stand for what the editing screens produce.
        File video = move(TestMedia.video("made.mp4", 1), VIDEO_DIR);
        move(TestMedia.audio("b.mp3", 1), AUDIO_DIR);
        move(TestMedia.audio("a.mp3", 1), AUDIO_DIR);
        // A non-audio file in the audio folder must not appear in the MP3 list.
        bytes(new File(AUDIO_DIR, "notes.txt"), 500);
        MyFoldersActivity folders = open(MyFoldersActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, folders.gridView.getAdapter().getCount());
        // My Folders shows two tiles, with ids 1 and 4, for created videos and MP3s.
        assertEquals(Arrays.asList(1, 4), Arrays.asList(folders.menuItems.get(0).id, folders.menuItems.get(1).id));

        shadowOf(folders.gridView).performItemClick(0);
        VideoAlbumActivity album = open(VideoAlbumActivity.class, started(folders, VideoAlbumActivity.class));
        TestMedia.waitUntil(() -> album.adapter != null);
        assertEquals(Arrays.asList("made.mp4"), rowNames(album));
        tapRow(album, "made.mp4");
        assertEquals(video.getPath(), started(album, VideoPlayerActivity.class).getStringExtra(EXTRA_TEXT));

        shadowOf(folders.gridView).performItemClick(1);
        GalleryMp3Activity mp3s = open(GalleryMp3Activity.class, started(folders, GalleryMp3Activity.class));
        // The MP3 list is sorted by name: a.mp3 comes before b.mp3 even though b.mp3 was added
        // first.
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), items(mp3s.listView.getAdapter()));
    }

    @Test
    public void createdVideosAlbumScanRules() throws Exception {
        // Scan rules traced by the expected list. The album spans VIDEO_DIR, TRIM_DIR and
        // RESIZE_DIR, sorted newest first: new (now), old (60 s ago), small (120 s ago). caps.MP4
        // and note.txt are left out. The 100-byte file is deleted while the 101-byte one is kept.
        bytes(new File(VIDEO_DIR, "old.mp4"), 500).setLastModified(System.currentTimeMillis() - 60000);
        bytes(new File(TRIM_DIR, "new.mp4"), 500);
        bytes(new File(VIDEO_DIR, "caps.MP4"), 500);
        bytes(new File(VIDEO_DIR, "note.txt"), 500);
        File broken = bytes(new File(RESIZE_DIR, "broken.mp4"), 100);
        bytes(new File(RESIZE_DIR, "small.mp4"), 101).setLastModified(System.currentTimeMillis() - 120000);
        // EXTRA_FROM_VIDEO true makes Back from the album start Home.
        VideoAlbumActivity album = open(VideoAlbumActivity.class, new Intent().putExtra("EXTRA_FROM_VIDEO", true));
        TestMedia.waitUntil(() -> album.adapter != null);
        assertEquals(Arrays.asList("new.mp4", "old.mp4", "small.mp4"), rowNames(album));
        assertFalse(broken.exists());
        // Opened from the player, Back goes on to Home.
        album.onBackPressed();
        started(album, HomeActivity.class);

        // With the album folder gone, the screen shows the not-found toast and finishes without
        // ever setting an adapter.
        TestMedia.delete(albumDir);
        VideoAlbumActivity empty = open(VideoAlbumActivity.class, new Intent());
        TestMedia.waitUntil(() -> ShadowToast.shownToastCount() > 0 && empty.isFinishing());
        assertEquals(app.getString(R.string.toast_not_found_item), ShadowToast.getTextOfLatestToast());
        assertNull(empty.adapter);
    }

    @Test
    public void frameFoldersOpenTheirPictures() throws Exception {
        // Only subfolders of FRAMES_DIR are listed, so loose.jpg at the top level does not appear.
        File first = new File(FRAMES_DIR, ".VideoEditor");
        File second = new File(FRAMES_DIR, ".VideoEditor1");
        frames(first, 3);
        frames(second, 2);
        bytes(new File(first, "notes.txt"), 500);
        bytes(new File(FRAMES_DIR, "loose.jpg"), 500);
        FolderExtractPhotosActivity folders = open(FolderExtractPhotosActivity.class, new Intent().putExtra("value", "photo"));
        assertEquals(Arrays.asList(".VideoEditor", ".VideoEditor1"), items(folders.listView.getAdapter()));
        shadowOf(folders.listView).performItemClick(1);
        Intent next = started(folders, GalleryActivity.class);
        assertEquals(second.getAbsolutePath(), next.getStringExtra(EXTRA_TEXT));
        GalleryActivity gallery = open(GalleryActivity.class, next);
        // The gallery lists the folder's pictures in name order, skipping notes.txt.
        assertEquals(Arrays.asList(new File(second, "extract_picture001.jpg"), new File(second, "extract_picture002.jpg")), gallery.images);
        // Building a cell decodes the picture, so the ImageView ends up with a drawable.
        assertNotNull(((ImageView) gallery.gridView.getAdapter().getView(0, null, gallery.gridView)).getDrawable());
    }

    @Test
    public void playerPlaysSeeksSharesAndGoesBackToCreatedVideos() throws Exception {
        File clip = TestMedia.video("clip.mp4", 1.5);
        String path = clip.getAbsolutePath();
        // The clip is given a 1500 ms duration, which becomes the seek bar's maximum once the
        // player is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(1500, 0));
        VideoPlayerActivity player = open(VideoPlayerActivity.class, new Intent().putExtra(EXTRA_TEXT, path));
        assertEquals(path, shadowOf(player.videoView).getVideoPath());
        // A separately prepared MediaPlayer for the same path is handed to the view's prepared
        // listener, as the view would do when its own player is ready.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(mp);
        assertEquals(1500, player.seekBar.getMax());

        player.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(player.videoView.isPlaying());
        // Tapping the video area pauses playback that the play button started.
        player.findViewById(R.id.list_item_video_clicker).performClick();
        assertFalse(player.videoView.isPlaying());
        // Half of 1500 ms: the bar moves to 750, and the video view is sought to the same
        // position.
        tapAt(player.seekBar, 0.5f);
        assertEquals(750, player.seekBar.getProgress());
        assertEquals(750, player.videoView.getCurrentPosition());

        player.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(ACTION_CHOOSER, chooser.getAction());
        assertSend(chooser.getParcelableExtra(EXTRA_INTENT), clip);
        assertEquals("video/mp4", chooser.<Intent>getParcelableExtra(EXTRA_INTENT).getType());

        int[] buttons = {R.id.imgFacebook, R.id.imgInstagram, R.id.imgWhatsApp};
        String[] apps = {"Facebook", "Instagram", "Whatsapp"}, packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        for (int i = 0; i < 3; i++) {
            player.findViewById(buttons[i]).performClick();
            assertNull(shadowOf(player).getNextStartedActivity());
            assertEquals(apps[i] + " is not installed", ShadowToast.getTextOfLatestToast());
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = packages[i];
            info.activityInfo.name = "Share";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(ACTION_SEND).setType("video/*").setPackage(packages[i]), info);
            player.findViewById(buttons[i]).performClick();
            assertEquals(packages[i], assertSend(shadowOf(player).getNextStartedActivity(), clip).getPackage());
        }

        // Back finishes the player and returns to the created-videos album with EXTRA_FROM_VIDEO
        // and FLAG_ACTIVITY_CLEAR_TOP set.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        Intent back = started(player, VideoAlbumActivity.class);
        assertTrue(back.getBooleanExtra("EXTRA_FROM_VIDEO", false));
        assertTrue((back.getFlags() & FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume, so the layout exists when the helper returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent started(ContextWrapper from, Class<?> cls) {
        // Removes the intent from the queue, so each call sees the next start only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent assertSend(Intent send, File video) {
        assertEquals(ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(EXTRA_STREAM));
        return send;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).toString());
        }
        return names;
    }

    /** The rows' name views, top to bottom. */
    private static List<View> rows(View view, List<View> rows) {
        // Depth-first pre-order walk that collects every view with the itemVideoName id.
        if (view.getId() == R.id.itemVideoName) {
            rows.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows(((ViewGroup) view).getChildAt(i), rows);
        }
        return rows;
    }

    private static List<String> rowNames(Activity activity) {
        List<String> names = new ArrayList<>();
        rows(activity.getWindow().getDecorView(), new ArrayList<>()).forEach(row -> names.add(text(row)));
        return names;
    }

    private static void tapRow(Activity activity, String name) {
        // rows and rowNames walk the tree in the same order, so a name's index in one picks the
        // same view in the other. A missing name gives index -1, and get throws.
        View view = rows(activity.getWindow().getDecorView(), new ArrayList<>()).get(rowNames(activity).indexOf(name));
        // Climbs from the name label to the nearest ancestor with a click listener, which is the
        // tappable row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void touch(View view, int action, float x) {
        // A single event at x, halfway down the view, with both times set to 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    /** Taps resize and waits for the finish dialog it opens. */
    private static Dialog resized(ResizeVideoAcitity resize) {
        // Remembers the current dialog so the wait notices a new one. Requiring buttonWatchVideo
        // tells the finish dialog apart from any other dialog shown while resizing.
        Dialog before = ShadowDialog.getLatestDialog();
        resize.findViewById(R.id.buttonResizeVideo).performClick();
        TestMedia.waitUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonWatchVideo) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void tapAt(SeekBar bar, float fraction) {
        // The tap lands inside the padded track. For example, width 200, padding 10 on each side
        // and fraction 0.25 give x = 10 + 0.25 × 180 = 55.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
    }

    private static File move(File file, File dir) {
        dir.mkdirs();
        File moved = new File(dir, file.getName());
        // renameTo reports failure by returning false rather than throwing, so the result is
        // asserted.
        assertTrue(file.renameTo(moved));
        return moved;
    }

    private static File bytes(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        // Writes size zero bytes, creating parent folders first, and returns the file.
        return Files.write(file.toPath(), new byte[size]).toFile();
    }

    /** JPEG frames named like the extract job names them. */
    private static void frames(File dir, int count) throws Exception {
        dir.mkdirs();
        // ffmpeg must be on the PATH. The lavfi testsrc source writes count 32x24 frames numbered
        // from 001, and a non-zero exit code fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=32x24:rate=10",
                "-frames:v", "" + count, new File(dir, "extract_picture%03d.jpg").getPath()).start().waitFor());
    }
}
