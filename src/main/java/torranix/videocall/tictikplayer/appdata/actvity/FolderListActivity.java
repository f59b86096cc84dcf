/*
 * Shows one row per folder that holds a video known to the external media table, and opens the
 * video list for a tapped folder. onCreate builds the ListView and an empty adapter and asks for
 * storage permissions when read access is missing. onResume refills folderPaths and the adapter
 * from the same list in the same order, so a row's position indexes both. A tap stores the full
 * path in the static FOLDER_PATH and passes only the folder's short name as the "name" extra.
 */
package torranix.videocall.tictikplayer.appdata.actvity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import torranix.videocall.tictikplayer.appdata.util.VideosAndFoldersUtility;

import java.io.File;
import java.util.List;

public class FolderListActivity extends AppCompatActivity {
    /**
     * Full path of the last tapped folder, set just before the video list starts and left in place
     * afterwards.
     */
    public static String FOLDER_PATH;
    private List<String> folderPaths;
    private ArrayAdapter<String> foldersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lvFolders = new ListView(this);
        lvFolders.setId(android.R.id.list);
        setContentView(lvFolders);
        foldersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvFolders.setAdapter(foldersAdapter);
        lvFolders.setOnItemClickListener((parent, view, position, id) -> {
            // Valid only because onResume filled folderPaths and the adapter together.
            FOLDER_PATH = folderPaths.get(position);
            startActivityForResult(new Intent(this, VideoListActivity.class)
                    .putExtra("name", foldersAdapter.getItem(position)), 1);
        });
        // Without a grant, onResume leaves the list empty until a later resume finds read access.
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasStoragePermission()) return;
        folderPaths = new VideosAndFoldersUtility(this).fetchFolderPaths();
        foldersAdapter.clear();
        for (String folderPath : folderPaths) foldersAdapter.add(new File(folderPath).getName());
    }

    /**
     * Only read access is checked, since listing folders needs nothing more.
     */
    private boolean hasStoragePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
