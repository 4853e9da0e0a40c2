/*
 * Shows comma-separated audio entries as rows that can preview-play one entry at a time and open
 * the cutter. Which row plays is kept in the static RingtoneMakerActivity.selectedPosition, with
 * -1 meaning none, and is shared with that activity. A tap on the play area updates it, rebinds
 * the old and new rows, and calls the RingtoneListener's onPlay or onStop. On bind, the selected
 * row shows a pause icon and starts a CountDownTimer held in its holder, while every other row
 * shows a play icon.
 */
package app.adapter;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.activity.AudioCutActivity;
import com.video.converter.audio.mp3.activity.RingtoneMakerActivity;

import java.io.File;
import java.util.List;

import app.resources.AdActivity;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneHolder> {

    AdActivity activity;
    List<String> items;
    RingtoneListener listener;

    public RingtoneAdapter(AdActivity activity, List<String> list, RingtoneListener ringtoneListener) {
        this.activity = activity;
        this.items = list;
        this.listener = ringtoneListener;
    }

    @Override
    public RingtoneHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RingtoneHolder(LayoutInflater.from(activity).inflate(LayoutIds.itemRingtone, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RingtoneHolder ringtoneListHolder, int i) {
        bindView(ringtoneListHolder, i);
    }

    /**
     * Gives the metadata duration in milliseconds, or 0 if the source can't be opened or the key
     * is absent; the retriever is released either way.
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

    public void bindView(RingtoneHolder holder, int position) {
        try {
            // "id,path,duration": the path lies between the first and the last comma, and may hold
            // commas itself.
            String item = items.get(position);
            // Splits the entry at its first and last comma into three parts. With fewer than two
            // commas, substring throws and the outer catch prints the error, leaving the row
            // unfilled.
            String[] str = {item.substring(0, item.indexOf(",")), item.substring(item.indexOf(",") + 1, item.lastIndexOf(",")), item.substring(item.lastIndexOf(",") + 1)};
            File file = new File(str[1]);
            holder.nameView.setText(file.getName());
            // The initial text comes from the file's metadata, while the countdown below uses the
            // third field, so the two values can differ.
            holder.durationView.setText(formatDuration(extractDuration(file)));

            // A tap elsewhere on the row opens AudioCutActivity with "from" set to "ring";
            // AudioCutAdapter opens the same screen with "cut".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AudioCutActivity.class);
                    intent.putExtra("path", file.getPath());
                    intent.putExtra("from", "ring");
                    activity.launchIntent(intent);
                }
            });

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the playing row stops it. The selection is cleared to -1 before
                    // onStop, so rebinding that row shows the play icon and starts no timer.
                    if (position == RingtoneMakerActivity.selectedPosition) {
                        holder.iconView.setImageDrawable(activity.getDrawable(DrawableIds.icPlay));

                        int pos = RingtoneMakerActivity.selectedPosition;
                        RingtoneMakerActivity.selectedPosition = -1;
                        if (pos > -1 && pos < items.size()) {
                            notifyItemChanged(pos);
                        }

                        listener.onStop(position, file);

                    } else {

                        holder.iconView.setImageDrawable(activity.getDrawable(DrawableIds.icPause));

                        // Tapping another row saves the previous selection and stores the new
                        // position and the file path in the shared static fields. Both rows are
                        // then refreshed, so the old one drops its timer and the new one starts
                        // one. For example, moving from row 2 to row 5 rebinds 2 and 5, then calls
                        // onPlay(5, file).
                        int pos = RingtoneMakerActivity.selectedPosition;
                        RingtoneMakerActivity.selectedPosition = position;
                        RingtoneMakerActivity.pendingType = file.getPath();

                        if (pos > -1 && pos < items.size()) {
                            notifyItemChanged(pos);
                        }

                        if (RingtoneMakerActivity.selectedPosition > -1 && pos < items.size()) {
                            notifyItemChanged(RingtoneMakerActivity.selectedPosition);
                        }

                        listener.onPlay(position, file);

                    }

                }
            });

            // Holders are reused, so a timer left from an earlier bind is cancelled first;
            // otherwise it would keep writing another entry's countdown into this row.
            try {
                if (holder.timer != null) {
                    holder.timer.cancel();
                    holder.timer = null;
                    holder.iconView.setImageDrawable(activity.getDrawable(DrawableIds.icPlay));
                }
            } catch (Exception e) {
            }

            if (position == RingtoneMakerActivity.selectedPosition) {
                holder.iconView.setImageDrawable(activity.getDrawable(DrawableIds.icPause));

                // Counts the remaining time down while the selected item plays.
                holder.remainingMillis = Long.parseLong(str[2]);
                // Counts down from the third field in milliseconds, ticking every 1000 ms; with
                // 12500 ms left the row shows 00:12. A non-numeric field makes parseLong throw
                // into the outer catch after the pause icon is already set. On finish, the full
                // duration and the play icon come back.
                holder.timer = new CountDownTimer(Long.parseLong(str[2]), 1000) {
                    @Override
                    public void onTick(long l) {
                        holder.remainingMillis = l;
                        holder.durationView.setText(formatDuration(holder.remainingMillis));
                    }

                    @Override
                    public void onFinish() {
                        holder.remainingMillis = 0l;
                        holder.durationView.setText(formatDuration(Long.parseLong(str[2])));
                        holder.iconView.setImageDrawable(activity.getDrawable(DrawableIds.icPlay));
                    }
                }.start();
            } else {
                holder.iconView.setImageDrawable(activity.getDrawable(DrawableIds.icPlay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts milliseconds to mm:ss, or to hh:mm:ss once there is a whole hour, in the same way
     * as the other adapters; hours wrap at 24.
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
     * Called after the shared selection fields are updated, with the tapped position and its File.
     */
    public interface RingtoneListener {
        void onStop(int pos, File file);
        void onPlay(int pos, File file);
    }

    public class RingtoneHolder extends RecyclerView.ViewHolder {
        private TextView durationView;
        /**
         * Countdown running for this holder, or null; bindView cancels it before rebinding.
         */
        CountDownTimer timer;
        private RelativeLayout container;
        /**
         * Milliseconds left in the countdown, updated on each tick and set to zero when it
         * finishes.
         */
        long remainingMillis = 0;
        private TextView nameView;
        private ImageView iconView;

        public RingtoneHolder(View view) {
            super(view);
            nameView = view.findViewById(ViewIds.tvFileName);
            durationView = view.findViewById(ViewIds.tvDuration);
            container = view.findViewById(ViewIds.layoutPlay);
            iconView = view.findViewById(ViewIds.ivPlay);
        }
    }
}
