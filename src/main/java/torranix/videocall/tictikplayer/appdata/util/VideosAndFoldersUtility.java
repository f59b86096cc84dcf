/*
 * Reads video rows from the external media table and groups them by parent folder.
 * fetchFolderPaths gives the distinct folders, fetchVideosByFolder the videos lying directly in
 * one folder, and deleteVideos removes rows by id. Both fetch methods scan the whole table and
 * filter in Java by File.getParent of the data path, so a folder passed in must match that form
 * exactly.
 */
package torranix.videocall.tictikplayer.appdata.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video.Media;

import torranix.videocall.tictikplayer.appdata.models.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class VideosAndFoldersUtility {
    private Context context;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    public List<String> fetchFolderPaths() {
        // The TreeSet drops duplicate folders and sorts the full paths, so .../Camera comes before
        // .../Movies and .../Movies before .../Movies/old.
        TreeSet<String> folderPaths = new TreeSet<>();
        try (Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.DATA},
                null, null, null)) {
            while (cursor.moveToNext()) {
                // A video in Movies/old yields its own folder entry, separate from Movies.
                folderPaths.add(new File(cursor.getString(0)).getParent());
            }
        }
        return new ArrayList<>(folderPaths);
    }

    /** Not those in its subfolders. */
    public ArrayList<Video> fetchVideosByFolder(String folderPath) {
        ArrayList<Video> videos = new ArrayList<>();
        // In the order that Video(Cursor) reads.
        String[] projection = {Media._ID, Media.DATA, Media.TITLE, Media.DISPLAY_NAME, Media.DURATION,
                Media.DATE_ADDED, Media.MIME_TYPE, Media.WIDTH, Media.HEIGHT, Media.SIZE};
        // Sorted by display name, so a.mp4 precedes b.mp4 whatever order they were added in.
        try (Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null,
                Media.DISPLAY_NAME)) {
            while (cursor.moveToNext()) {
                Video video = new Video(cursor);
                // A video in a subfolder has a different parent and is skipped.
                if (folderPath.equals(new File(video.getData()).getParent())) videos.add(video);
            }
        }
        return videos;
    }

    public void deleteVideos(List<Long> ids) {
        for (long id : ids) {
            // One delete call per id, each on that id's item URI.
            context.getContentResolver().delete(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id), null, null);
        }
    }
}
