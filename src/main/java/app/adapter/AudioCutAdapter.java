/*
 * Shows audio entries, each a comma-separated string, as rows with the file name and a duration
 * read from the file's metadata. onBindViewHolder hands each row to bindView, which parses the
 * path, fills the two text views through extractDuration and formatDuration, and sets a click that
 * opens AudioCutActivity for that path with "from" set to "cut". The list is kept by reference, so
 * the caller must notify the adapter after changing it.
 */
package app.adapter;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.activity.AudioCutActivity;

import java.io.File;
import java.util.List;

import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class AudioCutAdapter extends RecyclerView.Adapter<AudioCutAdapter.AudioCutHolder> {

    AdActivity activity;
    List<String> items;

    public AudioCutAdapter(AdActivity activity, List<String> list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public AudioCutHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AudioCutHolder(LayoutInflater.from(activity).inflate(LayoutIds.itemAudioCut, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(AudioCutHolder fileCutListHolder, int i) {
        bindView(fileCutListHolder, i);
    }

    /**
     * Gives the duration in milliseconds, or 0 when the source can't be set or the key is missing,
     * since parseLong on a missing value throws and the empty catch keeps the 0. The retriever is
     * released in finally on both paths. It runs on every bind, so a row's file is read again
     * whenever the row is rebound.
     */
    private long extractDuration(File file) {
        long duration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getPath());
            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
        return duration;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindView(AudioCutHolder holder, int position) {
        // An item is "id,path,duration"; the path lies between the first and the last comma, and
        // may hold commas itself.
        String item = items.get(position);
        // With fewer than two commas, the start index passes the end index and substring throws.
        // For example, "7,/music/a,b.mp3,12000" yields /music/a,b.mp3.
        File file = new File(item.substring(item.indexOf(",") + 1, item.lastIndexOf(",")));
        holder.nameView.setText(file.getName());
        holder.durationView.setText(formatDuration(extractDuration(file)));
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AudioCutActivity.class);
                intent.putExtra("path", file.getPath());
                intent.putExtra("from", "cut");
                activity.launchIntent(intent);
            }
        });
    }

    /**
     * Turns milliseconds into mm:ss, or into hh:mm:ss once there is a whole hour. For example,
     * 65000 gives 01:05, and since hours wrap at 24, 90061000 gives 01:01:01.
     */
    public String formatDuration(long j) {
        try {
            long seconds = ((j / 1000) % 60);
            long minutes = ((j / 1000) / 60) % 60;
            long hours = (((j / 1000) / 60) / 60) % 24;
            return hours == 0 ? String.format("%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}) : String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)});
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Looks up the name and duration views once per holder, so binding only sets text.
     */
    public class AudioCutHolder extends RecyclerView.ViewHolder {
        private TextView durationView;
        private TextView nameView;

        public AudioCutHolder(View view) {
            super(view);
            nameView = view.findViewById(ViewIds.tvFileName);
            durationView = view.findViewById(ViewIds.tvDuration);
        }
    }
}
