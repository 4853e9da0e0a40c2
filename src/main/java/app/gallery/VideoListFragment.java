/*
 * The view sets up a three-column grid once. Every onResume rebuilds the video list from scratch,
 * choosing the source by host activity, then installs a fresh VideoListAdapter and shows either
 * the grid or the empty view. Both loaders fill the one shared videos list that the adapter
 * receives, so it is cleared before each load.
 */
package app.gallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.video.converter.audio.mp3.activity.LibraryCutActivity;
import com.video.converter.audio.mp3.listvideoandmyvideo.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

/**
 * Lists videos with VideoListAdapter: the video cutter's output folder when hosted by
 * LibraryCutActivity, otherwise the device's videos from the MediaStore (the video picker of
 * ListVideoAndMyAlbumActivity).
 */
public class VideoListFragment extends Fragment {
    private final ArrayList<VideoData> videos = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentVideoList, container, false);
        recyclerView = view.findViewById(ViewIds.videoRecyclerView);
        emptyView = view.findViewById(ViewIds.videoEmptyView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up files added or removed while another screen was in
        // front.
        loadVideos();
    }

    private void loadVideos() {
        videos.clear();
        if (requireActivity() instanceof LibraryCutActivity) {
            loadCutVideos();
        } else {
            loadDeviceVideos();
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image loader is a process-wide singleton, so it is set up only on first use and
        // reused afterwards.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(requireContext()));
        }
        // The host must be an AdActivity, or this cast throws.
        recyclerView.setAdapter(new VideoListAdapter((AdActivity) requireActivity(), videos, imageLoader, 0));
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void loadCutVideos() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                getString(StringIds.external_directory_name) + "/" + getString(StringIds.external_cutter_directory_name));
        // Only names ending in lowercase .mp4 count, so clip.MP4 is skipped.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        // listFiles gives null when the folder is missing or unreadable; the list then stays empty
        // and the empty view shows.
        if (files == null) return;
        // Newest first: b is compared with a, so files modified at times 200 and 100 come out as
        // 200, then 100.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            // Size is whole kilobytes by integer division: 1536 bytes shows as 1 KB, and anything
            // under 1024 bytes as 0 KB.
            videos.add(new VideoData(file.getName(), Uri.fromFile(file), file.getAbsolutePath(), file.length() / 1024 + " KB"));
        }
    }

    private void loadDeviceVideos() {
        // This column order fixes the cursor indexes 0 to 3 read below.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String path = cursor.getString(1);
            // MediaStore rows whose file path is missing, or whose file no longer exists on disk,
            // are skipped.
            if (path == null || !new File(path).exists()) continue;
            VideoData video = new VideoData(cursor.getString(2),
                    ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), path,
                    cursor.getLong(3) / 1024 + " KB");
            video.setId(id);
            videos.add(video);
        }
        cursor.close();
    }
}
