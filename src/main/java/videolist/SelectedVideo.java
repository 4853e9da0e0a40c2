/*
 * Lists the device's video files from the media store, newest first by date added, and skips rows
 * whose path is null or whose file no longer exists. paths and names are filled in step, so a list
 * position indexes both. The static selectedIndex and selectedPath are cleared each time the view
 * is built and set when a row is tapped.
 */
package videolist;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Lists the device's videos (newest first). Tapping one selects it: selectedIndex and
 * selectedPath tell the host screen which video to convert (-1 means none).
 */
public class SelectedVideo extends Fragment {
    /**
     * Static, so the value is shared by every instance and can be read without a reference to the
     * fragment.
     */
    public static int selectedIndex = -1;
    public static String selectedPath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentSelectedVideo, container, false);
        ListView listView = view.findViewById(ViewIds.videoList);
        listView.setEmptyView(view.findViewById(ViewIds.emptyVideoText));
        // Cleared here so a choice made in an earlier view does not outlive it.
        selectedIndex = -1;
        selectedPath = "";
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Only the DATA column is asked for, so getString(0) below reads the file path.
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves both lists empty and the empty view shows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone are skipped.
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                    // Added together with paths, so adapter position i matches paths.get(i).
                    names.add(new File(path).getName());
                }
            }
            cursor.close();
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener((parent, item, position, id) -> {
            selectedIndex = position;
            // The lambda keeps the same paths list the adapter's names were built beside.
            selectedPath = paths.get(position);
        });
        return view;
    }
}
