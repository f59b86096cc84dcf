/*
 * Plays one video full screen with the platform's media controller, whose next and previous
 * buttons step through the Video list passed in the intent. The first video comes from the "path"
 * extra, and "position" only sets where stepping starts.
 */
package torranix.videocall.tictikplayer.appdata.actvity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import torranix.videocall.tictikplayer.appdata.models.Video;

import java.util.List;

public class VideoPlayerActivity extends AppCompatActivity {
    private VideoView videoView;
    private List<Video> pathList;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        position = getIntent().getIntExtra("position", 0);
        pathList = (List<Video>) getIntent().getSerializableExtra("pathList");
        MediaController mediaController = new MediaController(this);
        // The first listener serves next and the second serves previous.
        mediaController.setPrevNextListeners(v -> play(position + 1), v -> play(position - 1));
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }

    private void play(int newPosition) {
        // floorMod wraps both ways: with 3 videos, next from 2 gives 0 and previous from 0 gives
        // -1, then 2.
        position = Math.floorMod(newPosition, pathList.size());
        videoView.setVideoPath(pathList.get(position).getData());
        videoView.start();
    }
}
