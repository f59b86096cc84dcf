/*
 * Drives the app under Robolectric. Each test registers MediaProviderStandIn as the media provider
 * through StartApp.setUpDevice, writes small files under external storage and records them in that
 * table, then launches the folder list and opens a folder to reach the video list. Helpers find
 * the list's RecyclerView, read its grid span count and open a row's bottom sheet to press one of
 * its actions. The tests cover folder listing and order, the saved layout, deleting, properties,
 * playing the next video, sharing and size formatting.
 */
package torranix.videocall.tictikplayer.appdata.actvity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.launch;
import static standin.StartApp.openFolder;
import static standin.StartApp.text;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StartApp;
import torranix.videocall.tictikplayer.R;
import torranix.videocall.tictikplayer.appdata.util.SharedPref;
import torranix.videocall.tictikplayer.appsdata.constant.Glob;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoAppTest {

    @Before
    public void setUp() {
        StartApp.setUpDevice();
    }

    /**
     * Writes 1536 zero bytes, so every file reads as 1.5 KB, and records it at 640x360 with the
     * given duration in milliseconds.
     */
    private static File addVideo(String path, long duration) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created first, or the write would fail.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1536]);
        StartApp.scan(file, duration, 640, 360);
        return file;
    }

    private static RecyclerView rows(Activity videoList) {
        return videoList.findViewById(R.id.rvVideosList);
    }

    private static int spanCount(Activity videoList) {
        return ((GridLayoutManager) rows(videoList).getLayoutManager()).getSpanCount();
    }

    /**
     * Opens the first row's details sheet, presses the given action in it and returns the root
     * view of whatever dialog is latest after that press, such as the delete confirmation.
     */
    private static View fromBottomSheet(Activity videoList, int action) {
        rows(videoList).getChildAt(0).findViewById(R.id.imgVideoDetails).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void launcherOpensAFolderWithItsOwnVideosInTheSavedLayout() throws IOException {
        // Four videos in three folders: Movies holds a and b, Movies/old holds c, Camera holds d.
        addVideo("Movies/b.mp4", 3723000);
        File a = addVideo("Movies/a.mp4", 65000);
        addVideo("Movies/old/c.mp4", 0);
        addVideo("Camera/d.mp4", 0);
        Activity folderList = launch();
        ListView lvFolders = folderList.findViewById(android.R.id.list);
        // Sorted paths put Camera at 0, Movies at 1 and Movies/old at 2.
        assertEquals(3, lvFolders.getCount());
        assertEquals("Camera", lvFolders.getItemAtPosition(0));
        // Saved before the folder opens, so the list reads layout type 1 on creation.
        new SharedPref(folderList).setCustomViewType(1);

        Activity videoList = openFolder(folderList, 1);
        assertEquals(a.getParent(), FolderListActivity.FOLDER_PATH);
        assertEquals("Movies", text(videoList.getWindow().getDecorView(), R.id.folder_name));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, spanCount(videoList));
        RecyclerView rows = rows(videoList);
        // Only a and b; c lies in a subfolder.
        assertEquals(2, rows.getChildCount());
        // a.mp4 comes first by name though it was added second.
        assertEquals("a.mp4", text(rows.getChildAt(0), R.id.tittle));
        assertEquals("01:05", text(rows.getChildAt(0), R.id.tvDuration));
        // 3723000 ms is 1 hour, 2 minutes, 3 seconds.
        assertEquals("1:02:03", text(rows.getChildAt(1), R.id.tvDuration));
        videoList.onBackPressed();
        // Leaving without changing the layout reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(videoList).getResultCode());
    }

    @Test
    public void gridListButtonSwitchesAndSavesTheLayoutAndBackReportsIt() throws IOException {
        addVideo("Movies/a.mp4", 0);
        Activity videoList = openFolder(launch(), 0);
        ImageView imgGridList = videoList.findViewById(R.id.imgGridList);
        // The click moves the default layout 0 to 1, and idling the main looper runs the work it
        // posted.
        imgGridList.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, new SharedPref(videoList).getCustomViewType());
        assertEquals(R.drawable.icon_list, shadowOf(imgGridList.getDrawable()).getCreatedFromResId());
        assertEquals(1, spanCount(videoList));
        assertEquals(1, rows(videoList).getChildViewHolder(rows(videoList).getChildAt(0)).getItemViewType());
        videoList.onBackPressed();
        // Leaving after a layout change reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(videoList).getResultCode());
    }

    @Test
    public void deleteConfirmsThenRemovesTheVideoAndItsFile() throws IOException {
        File a = addVideo("Movies/a.mp4", 0);
        Activity videoList = openFolder(launch(), 0);
        View confirm = fromBottomSheet(videoList, R.id.layDelete);
        assertEquals(videoList.getString(R.string.delete_video), text(confirm, R.id.title_text));
        assertEquals(videoList.getString(R.string.this_will_delete_video), text(confirm, R.id.message));
        // Cancelling the confirmation leaves the row in place.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, rows(videoList).getChildCount());

        // A second round through the sheet presses delete on the new confirmation.
        fromBottomSheet(videoList, R.id.layDelete).findViewById(R.id.btnDelete).performClick();
        shadowOf(getMainLooper()).idle();
        // The provider removes the file along with the row.
        assertFalse(a.exists());
        assertEquals(0, rows(videoList).getChildCount());
    }

    @Test
    public void propertiesShowTheVideosDetails() throws IOException {
        File a = addVideo("Movies/a.mp4", 65000);
        View details = fromBottomSheet(openFolder(launch(), 0), R.id.layProperties);
        assertEquals("a", text(details, R.id.video_title));
        assertEquals("a.mp4", text(details, R.id.video_name));
        assertEquals(a.getPath(), text(details, R.id.video_path));
        assertEquals("video/mp4", text(details, R.id.video_mime));
        assertEquals("640x360", text(details, R.id.video_resolution));
        assertEquals("01:05", text(details, R.id.video_duration));
        // 1536 bytes formats as 1.5 KB.
        assertEquals("1.5 KB", text(details, R.id.video_size));
        details.findViewById(R.id.btn_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRowPlaysItsVideoAndNextPlaysTheFollowingOne() throws IOException {
        File a = addVideo("Movies/a.mp4", 0);
        File b = addVideo("Movies/b.mp4", 0);
        addVideo("Movies/c.mp4", 0);
        Activity videoList = openFolder(launch(), 0);
        rows(videoList).getChildAt(0).performClick();
        // The row click only records the started intent, so the player is built from it by hand.
        Intent intent = shadowOf(videoList).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The player's content frame holds the VideoView as its only child.
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getPath(), shadowOf(videoView).getVideoPath());
        // As a device does once the video opens.
        MediaController controller = ReflectionHelpers.getField(videoView, "mMediaController");
        // Anchoring makes the controller build its views, including the platform "next" button
        // looked up by name in the system resources.
        controller.setAnchorView(videoView);
        controller.findViewById(Resources.getSystem().getIdentifier("next", "id", "android")).performClick();
        // Next from position 0 plays b.
        assertEquals(b.getPath(), shadowOf(videoView).getVideoPath());
    }

    @Test
    public void shareSendsTheVideosFileThroughAChooser() throws IOException {
        addVideo("Movies/a.mp4", 0);
        Activity videoList = openFolder(launch(), 0);
        fromBottomSheet(videoList, R.id.layShare);
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = shadowOf(videoList).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals("Video Player\nCreated By : " + Glob.app_link, share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream URI is built on the app's own provider authority, not on a plain file path.
        assertEquals("content://torranix.videocall.tictikplayer.provider/external/Movies/a.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void formatFileSizePicksTheLargestUnitAboveOne() {
        // Exactly 1024 bytes is 1.0 KB, not above one, so it stays in bytes.
        assertEquals("1024.0 Bytes", VideoListActivity.formatFileSize(1024));
        assertEquals("1.5 KB", VideoListActivity.formatFileSize(1536));
        // Each shift by 10 multiplies by 1024, so 1536 << 10 is 1.5 MB.
        assertEquals("1.5 MB", VideoListActivity.formatFileSize(1536L << 10));
        assertEquals("1.5 GB", VideoListActivity.formatFileSize(1536L << 20));
        assertEquals("1.5 TB", VideoListActivity.formatFileSize(1536L << 30));
    }
}
