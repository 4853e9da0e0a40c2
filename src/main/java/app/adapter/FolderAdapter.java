/*
 * Lists VideoFolder entries with their name and video count, and opens SubFolderListActivity for a
 * clicked folder. The chosen folder is handed over through the static field
 * VideoCutListActivity.currentFolder rather than the intent, so that field is written before each
 * launch.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.activity.SubFolderListActivity;
import com.video.converter.audio.mp3.activity.VideoCutListActivity;

import java.util.List;

import app.model.VideoFolder;
import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    AdActivity activity;
    List items;

    public FolderAdapter(AdActivity activity, List list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FolderHolder(LayoutInflater.from(activity).inflate(LayoutIds.itemFolder, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder folderHolder, int i) {
        bindView(folderHolder, i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindView(FolderHolder holder, int position) {
        VideoFolder folder = (VideoFolder) items.get(position);

        holder.nameView.setText(folder.getName());
        // The count text is the size of the folder's video list, a space and the itemsLabel
        // string; for example, a folder with 3 videos shows "3 " followed by that label.
        holder.countView.setText(folder.getVideos().size() + " "+activity.getString(StringIds.itemsLabel));

        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SubFolderListActivity.class);
                // Set before launching: the intent carries no extras, so this static field is the
                // only link to the chosen folder, and each later click overwrites it.
                VideoCutListActivity.currentFolder=folder;
                activity.launchIntent(intent);
            }
        });
    }

    /**
     * Holds the row's title and count views, found once when the holder is built.
     */
    public class FolderHolder extends RecyclerView.ViewHolder {
        TextView countView;
        TextView nameView;

        public FolderHolder(View view) {
            super(view);
            nameView = view.findViewById(ViewIds.tvTitle);
            countView = view.findViewById(ViewIds.tvCount);
        }
    }
}
