package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/** Stand-in for the platform's media provider (MediaStore), which Robolectric lacks: a table of videos. */
public class MediaProviderStandIn extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data, title, _display_name, duration, date_added,"
                + " mime_type, width, height, _size)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert("video", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored, so an item URI still returns every row, unlike the platform
        // provider, which limits it to that id.
        return database.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** By an id URI or a selection; like the platform's, it deletes the files too. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        try (Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) new File(cursor.getString(0)).delete();
        }
        return database.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing, unlike the platform provider, which updates matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
