package standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import torranix.videocall.tictikplayer.R;
import torranix.videocall.tictikplayer.appdata.actvity.FolderListActivity;
import torranix.videocall.tictikplayer.appdata.actvity.VideoListActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

/** Starts the app in its host, Robolectric, doing the device's part and no more (see README). Tests use its parts. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void setUpDevice() {
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Takes duration, width and height from its arguments, where the platform's media scanner
     * reads them from the file itself.
     */
    public static void scan(File file, long duration, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(Media.DURATION, duration);
        values.put(Media.WIDTH, width);
        values.put(Media.HEIGHT, height);
        values.put(Media.DATA, file.getPath());
        values.put(Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(Media.DISPLAY_NAME, file.getName());
        values.put(Media.SIZE, file.length());
        values.put(Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        values.put(Media.DATE_ADDED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Activity launch() {
        return Robolectric.buildActivity(FolderListActivity.class).setup().get();
    }

    public static Activity openFolder(Activity folderList, int position) {
        shadowOf((ListView) folderList.findViewById(android.R.id.list)).performItemClick(position);
        Activity videoList = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(folderList).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return videoList;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws IOException {
        setUpDevice();
        File videos = new File(System.getProperty("videos"));
        Path folder = Files.createDirectories(Environment.getExternalStorageDirectory().toPath().resolve(videos.getName()));
        for (File video : videos.listFiles()) {
            if (String.valueOf(URLConnection.guessContentTypeFromName(video.getName())).startsWith("video/")) {
                scan(Files.copy(video.toPath(), folder.resolve(video.getName())).toFile(), 0, 0, 0);
            }
        }
        Activity folderList = launch();
        ListView lvFolders = folderList.findViewById(android.R.id.list);
        for (int i = 0; i < lvFolders.getCount(); i++) System.out.println("Folder: " + lvFolders.getItemAtPosition(i));
        RecyclerView rvVideosList = openFolder(folderList, 0).findViewById(R.id.rvVideosList);
        for (int i = 0; i < rvVideosList.getChildCount(); i++) {
            System.out.println("Video: " + text(rvVideosList.getChildAt(i), R.id.tittle));
        }
    }
}
