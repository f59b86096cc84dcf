/*
 * Holds one video row from the media table, read from a cursor whose columns follow the fixed
 * order of the utility's projection. Duration, date and resolution become display text at
 * construction. It is Serializable so a list of them can travel in an intent extra.
 */
package torranix.videocall.tictikplayer.appdata.models;

import android.database.Cursor;
import android.text.format.DateUtils;

import torranix.videocall.tictikplayer.appdata.actvity.VideoListActivity;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class Video implements Serializable {
    private long _ID, size;
    private String data, title, name, duration, dateAdded, mime, resolution;

    public Video(Cursor cursor) {
        _ID = cursor.getLong(0);
        data = cursor.getString(1);
        title = cursor.getString(2);
        name = cursor.getString(3);
        // Duration is stored in milliseconds: 65000 becomes 65 seconds, shown as "01:05", and
        // 3723000 becomes "1:02:03".
        duration = DateUtils.formatElapsedTime(cursor.getLong(4) / 1000);
        // date_added is in seconds, so it is scaled to milliseconds for Date.
        dateAdded = DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(5) * 1000));
        mime = cursor.getString(6);
        // Width 640 and height 360 give "640x360".
        resolution = cursor.getInt(7) + "x" + cursor.getInt(8);
        size = cursor.getLong(9);
    }

    public long get_ID() {
        return _ID;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Size stays in bytes and is formatted only when asked for, e.g. 1536 as "1.5 KB".
     */
    public String getSizeReadable() {
        return VideoListActivity.formatFileSize(size);
    }
}
