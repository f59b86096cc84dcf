/*
 * Shows the videos of one folder in a RecyclerView that switches between a two-column grid and a
 * one-column list, with play, share, delete and details actions for each video. onCreate reads the
 * saved layout choice and starts LoadAllVideosTask, which fetches the videos off the main thread
 * and, when done, builds the adapter and wires the grid/list toggle. Deleting runs
 * DeleteVideoTask, which then starts LoadAllVideosTask again so the list is rebuilt from storage.
 * The videosList field is shared by the tasks, the adapter and the click handlers, which index it
 * by adapter position.
 */
package torranix.videocall.tictikplayer.appdata.actvity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import torranix.videocall.tictikplayer.R;
import torranix.videocall.tictikplayer.appdata.models.Video;
import torranix.videocall.tictikplayer.appdata.util.SharedPref;
import torranix.videocall.tictikplayer.appdata.util.VideosAndFoldersUtility;
import torranix.videocall.tictikplayer.appsdata.constant.Glob;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends AppCompatActivity {

    /**
     * Null until the first load finishes, which is why onPreExecute checks it before notifying.
     */
    private VideosAdapter videosAdapter;
    /**
     * Each load assigns a new list here instead of refilling this one, so the adapter must be
     * recreated after a load to see it.
     */
    private List<Video> videosList = new ArrayList<>();
    private RecyclerView rvVideosList;
    private ImageView imgGridList;
    private SharedPref sharedpref;
    /**
     * These two values are compared against what SharedPref stores and also serve as the
     * RecyclerView view types returned by getItemViewType.
     */
    private int TYPE_GRID = 0;
    private int TYPE_LIST = 1;
    private int customViewType;
    /**
     * Set once the user toggles the layout; onBackPressed turns it into RESULT_OK.
     */
    private boolean isViewTypeChanged = false;

    /**
     * The "name" extra only sets the header text; the videos themselves come from
     * FolderListActivity.FOLDER_PATH. The icon is set from the saved preference at once, but the
     * toggle listener is attached only after the first load in onPostExecute, so taps on the icon
     * before then do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        String folderName = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.folder_name)).setText(folderName);

        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        imgGridList = findViewById(R.id.imgGridList);
        rvVideosList = findViewById(R.id.rvVideosList);
        rvVideosList.setHasFixedSize(true);
        sharedpref = new SharedPref(this);
        customViewType = sharedpref.getCustomViewType();
        setImageIcon(customViewType);
        new LoadAllVideosTask().execute();
    }

    /**
     * The grid icon is shown while the grid layout is active and the list icon otherwise.
     */
    private void setImageIcon(int viewType) {
        imgGridList.setImageResource(viewType == TYPE_GRID ? R.drawable.icon_grid : R.drawable.icon_list);
    }

    /**
     * Pre and post steps run on the main thread, while doInBackground runs on a worker thread and
     * must not touch views.
     */
    class LoadAllVideosTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The adapter still holds this same list object, so clearing it and notifying shows an
            // empty list while the reload runs.
            videosList.clear();
            if (videosAdapter != null) videosAdapter.notifyDataSetChanged();

            progressDialog = new ProgressDialog(VideoListActivity.this);
            progressDialog.setCancelable(false);
            // The custom layout is applied after show() because the dialog builds its own content
            // when first shown; the transparent window background leaves only the progress layout
            // visible.
            progressDialog.show();
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progressbar);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The field now points to a new list, while the old adapter still holds the cleared
            // one until onPostExecute creates a new adapter.
            videosList = new VideosAndFoldersUtility(VideoListActivity.this).fetchVideosByFolder(FolderListActivity.FOLDER_PATH);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A fresh adapter and layout manager are built on every load, including reloads after
            // a delete; the span count is 2 for grid and 1 for list.
            videosAdapter = new VideosAdapter(VideoListActivity.this, videosList);
            rvVideosList.setLayoutManager(new GridLayoutManager(VideoListActivity.this, customViewType == TYPE_GRID ? 2 : 1));
            rvVideosList.setAdapter(videosAdapter);
            // Each load sets this listener again, replacing the previous one. A tap flips the
            // stored preference, reads it back, swaps in a new layout manager and rebinds every
            // row, so getItemViewType returns the new type and onCreateViewHolder inflates the
            // matching row layout.
            imgGridList.setOnClickListener(v -> {
                sharedpref.setCustomViewType(customViewType == TYPE_GRID ? TYPE_LIST : TYPE_GRID);
                customViewType = sharedpref.getCustomViewType();
                setImageIcon(customViewType);
                rvVideosList.setLayoutManager(new GridLayoutManager(VideoListActivity.this, customViewType == TYPE_GRID ? 2 : 1));
                videosAdapter.notifyDataSetChanged();
                isViewTypeChanged = true;
            });

            // The dialog is not cancelable and is dismissed only here, so it blocks the screen
            // until loading finishes.
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps its own reference to the list it was given, while the click handlers read the
     * activity's videosList field; after each load both point to the same list.
     */
    private class VideosAdapter extends RecyclerView.Adapter<VideoListActivity.VideosAdapter.VideosViewHolder> {
        private Context mContext;
        private List<Video> videoList;

        VideosAdapter(Context mContext, List<Video> videoList) {
            this.mContext = mContext;
            this.videoList = videoList;
        }

        @NonNull
        @Override
        public VideosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is the value from getItemViewType, so the row layout follows the current
            // preference.
            View view = LayoutInflater.from(mContext).inflate(viewType == TYPE_GRID ? R.layout.row_videos_grid : R.layout.row_videos_list, parent, false);
            return new VideosViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideosViewHolder holder, int position) {
            Video video = videoList.get(position);
            holder.vidTittle.setText(video.getName());
            holder.tvDuration.setText(video.getDuration());
            // Glide loads the preview from the file path stored in getData().
            Glide.with(VideoListActivity.this).load(video.getData()).into(holder.galleryImage);

            // The player receives the tapped path, its index and the whole list; the list object
            // must be Serializable for this cast to succeed at tap time.
            holder.itemView.setOnClickListener(v -> {
                Intent videoIntent = new Intent(VideoListActivity.this, VideoPlayerActivity.class);
                videoIntent.putExtra("path", video.getData());
                videoIntent.putExtra("position", position);
                videoIntent.putExtra("pathList", (Serializable) videosList);
                startActivity(videoIntent);
            });

            // The bottom sheet is inflated on each tap, and each of its three actions dismisses it
            // first and then acts on the position captured when this row was bound.
            holder.imgVideoDetails.setOnClickListener(v -> {
                View dialogBoxView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_bottom_sheet, null, false);
                BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mContext);
                mBottomSheetDialog.setContentView(dialogBoxView);
                mBottomSheetDialog.show();

                TextView video_name = dialogBoxView.findViewById(R.id.video_name);
                LinearLayout layShare = dialogBoxView.findViewById(R.id.layShare);
                LinearLayout layDelete = dialogBoxView.findViewById(R.id.layDelete);
                LinearLayout layProperties = dialogBoxView.findViewById(R.id.layProperties);

                video_name.setText(video.getName());
                layShare.setOnClickListener(v3 -> {
                    // getUriForFile throws if the file lies outside the paths the provider shares,
                    // and this catch keeps such a failure from ending the activity.
                    try {
                        mBottomSheetDialog.dismiss();
                        shareClickedVideo(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
                layDelete.setOnClickListener(v3 -> {
                    mBottomSheetDialog.dismiss();
                    deleteClickedVideo(position);
                });
                layProperties.setOnClickListener(v3 -> {
                    mBottomSheetDialog.dismiss();
                    showClickedVideoDetails(position);
                });
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return videoList != null ? videoList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type follows the saved preference, and onCreateViewHolder inflates the grid
            // or list row from it.
            return customViewType == TYPE_GRID ? TYPE_GRID : TYPE_LIST;
        }

        /**
         * Fills each field of the details dialog from videosList at the given position; the size
         * text comes from getSizeReadable() on the model.
         */
        private void showClickedVideoDetails(int position) {
            final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_box_details_video, null);
            TextView video_title = dialogView.findViewById(R.id.video_title);
            TextView video_name = dialogView.findViewById(R.id.video_name);
            TextView video_path = dialogView.findViewById(R.id.video_path);
            TextView video_date_added = dialogView.findViewById(R.id.video_date_added);
            TextView video_mime = dialogView.findViewById(R.id.video_mime);
            TextView video_resolution = dialogView.findViewById(R.id.video_resolution);
            TextView video_duration = dialogView.findViewById(R.id.video_duration);
            TextView video_size = dialogView.findViewById(R.id.video_size);

            video_title.setText(videosList.get(position).getTitle());
            video_name.setText(videosList.get(position).getName());
            video_path.setText(videosList.get(position).getData());
            video_date_added.setText(videosList.get(position).getDateAdded());
            video_mime.setText(videosList.get(position).getMime());
            video_resolution.setText(videosList.get(position).getResolution());
            video_duration.setText(videosList.get(position).getDuration());
            video_size.setText(videosList.get(position).getSizeReadable());

            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(dialogView);
            dialog.show();

            dialogView.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
        }

        /**
         * The authority is the package name plus ".provider" and must match the app's declared
         * FileProvider, or getUriForFile throws. The text extra carries the app name and
         * Glob.app_link alongside the video stream.
         */
        private void shareClickedVideo(int position) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\nCreated By : " + Glob.app_link);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, getPackageName() + ".provider",
                    new File(videosList.get(position).getData())));
            mContext.startActivity(Intent.createChooser(shareIntent, "Share Video via"));
        }

        /**
         * Nothing is deleted until the user confirms in this dialog; cancel only closes it.
         */
        private void deleteClickedVideo(int position) {
            final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_box_delete, null);
            final TextView message = dialogView.findViewById(R.id.message);
            ((TextView) dialogView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.delete_video));
            message.setText(getResources().getString(R.string.this_will_delete_video));
            Button btnDelete = dialogView.findViewById(R.id.btnDelete);
            Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(dialogView);
            dialog.show();
            btnDelete.setOnClickListener(v -> {
                try {
                    dialog.dismiss();

                    // deleteVideos takes a list of IDs, so a single delete wraps one ID; deleting
                    // the third row, for example, sends the ID from videosList.get(2).
                    List<Long> list = new ArrayList<>();
                    list.add(videosList.get(position).get_ID());

                    new DeleteVideoTask().execute(list);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            });
            btnCancel.setOnClickListener(v -> dialog.dismiss());
        }

        /**
         * Both row layouts must contain these view IDs, because the same holder serves grid rows
         * and list rows.
         */
        class VideosViewHolder extends RecyclerView.ViewHolder {
            ImageView galleryImage, imgVideoDetails;
            TextView vidTittle, tvDuration;

            VideosViewHolder(View itemView) {
                super(itemView);
                galleryImage = itemView.findViewById(R.id.galleryImage1);
                imgVideoDetails = itemView.findViewById(R.id.imgVideoDetails);
                vidTittle = itemView.findViewById(R.id.tittle);
                tvDuration = itemView.findViewById(R.id.tvDuration);
            }
        }
    }

    /**
     * Deletes the videos whose IDs are passed, then reloads the whole list.
     */
    class DeleteVideoTask extends AsyncTask<List<Long>, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoListActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progressbar);
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... lists) {
            new VideosAndFoldersUtility(VideoListActivity.this).deleteVideos(lists[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // A fresh load clears the list and rebuilds the adapter, which is how the deleted row
            // disappears.
            new LoadAllVideosTask().execute();
        }
    }

    /**
     * Picks the largest unit whose value is strictly above 1 and prints it with one decimal. For
     * 1536 bytes, kb is 1.5, giving "1.5 KB"; for 5,000,000 bytes, mb is about 4.77, giving "4.8
     * MB". Exactly 1024 bytes makes kb equal 1.0, which fails the strict test, so the result is
     * "1024.0 Bytes".
     */
    public static String formatFileSize(long size) {
        double kb = size / 1024.0, mb = kb / 1024.0, gb = mb / 1024.0, tb = gb / 1024.0;
        DecimalFormat dec = new DecimalFormat("0.0");
        if (tb > 1)
            return dec.format(tb).concat(" TB");
        else if (gb > 1)
            return dec.format(gb).concat(" GB");
        else if (mb > 1)
            return dec.format(mb).concat(" MB");
        else if (kb > 1)
            return dec.format(kb).concat(" KB");
        else
            return dec.format((double) size).concat(" Bytes");
    }

    /**
     * Sets RESULT_OK only after a layout toggle, so the calling screen can tell whether the layout
     * preference changed; otherwise the result is left at its default.
     */
    @Override
    public void onBackPressed() {
        if (isViewTypeChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
