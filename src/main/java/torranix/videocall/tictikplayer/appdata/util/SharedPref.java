/*
 * Keeps the list screen's layout type as an int in the private "settings" preferences, with 0 when
 * it was never set.
 */
package torranix.videocall.tictikplayer.appdata.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    private SharedPreferences preferences;

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public int getCustomViewType() {
        return preferences.getInt("customViewType", 0);
    }

    public void setCustomViewType(int viewType) {
        // apply writes in the background, but a following get already sees the new value.
        preferences.edit().putInt("customViewType", viewType).apply();
    }
}
