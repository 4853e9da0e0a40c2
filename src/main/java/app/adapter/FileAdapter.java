/*
 * Shows VideoFile entries as rows with a thumbnail, name, folder name, size and duration, and
 * hands a clicked row's File to a FileClickListener. bindView casts each entry to VideoFile and
 * builds a File from its path for the name, the Glide thumbnail and the size. It then joins the
 * localized size and duration labels into one detail line, using formatSize and formatDuration to
 * turn the raw numbers into text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.model.VideoFile;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    Context context;
    /**
     * Raw list; each entry must be a VideoFile or the cast in bindView throws.
     */
    List items;
    FileClickListener listener;
    public FileAdapter(Context context, List list, FileClickListener listener) {
        this.context = context;
        this.items = list;
        this.listener = listener;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FileHolder(LayoutInflater.from(context).inflate(LayoutIds.itemFile, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FileHolder fileListHolder, int i) {
        bindView(fileListHolder, i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindView(FileHolder holder, int position) {
        VideoFile file = (VideoFile) items.get(position);
        File f = new File(file.getPath());

        holder.nameView.setText(f.getName());
        Glide.with(context).load(f).into(holder.thumbView);

        // The view named durationView holds the folder name here; the duration goes into the
        // detail line below.
        holder.durationView.setText(file.getFolderName());

        // For a 1536-byte file lasting 65000 ms, the detail reads: size label, ": 1.50 KB | ",
        // duration label, ": 01:05".
        String size = context.getString(StringIds.sizeLabel)+": "+formatSize(f.length());
        String duration = context.getString(StringIds.durationLabel)+": "+formatDuration(file.getDuration());
        holder.detailView.setText(size+" | "+duration);

        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onFileClick(f);
            }
        });
    }

    /**
     * Divides by 1024 per unit and returns at the first unit whose value is below 1024. For
     * example, 1536 gives 1.50 KB and 3221225472 gives 3.00 GB. Zero or negative sizes, which
     * File.length returns for a missing file, give 0K, and sizes under 1024 are shown in bytes.
     * The two decimals use the default locale's separator.
     */
    public static String formatSize(long size) { 
        if (size <= 0) return "0K"; 
        final double kb = size / 1024.0;
        if (kb < 1 && kb > 0) {
            return size + " Byte";
        }
        final double mb = kb / 1024.0;
        if (mb < 1) {
            return String.format("%.2f", kb) + " KB";
        }
        final double gb = mb / 1024.0;
        if (gb < 1) {
            return String.format("%.2f", mb) + " MB";
        }
        final double tb = gb / 1024.0;
        if (tb < 1) {
            return String.format("%.2f", gb) + " GB";
        }
        return String.format("%.2f", tb) + " TB";
    }

    /**
     * Parses the string as milliseconds, so null or non-numeric input lands in the catch and
     * yields an empty string. Otherwise it follows the same mm:ss or hh:mm:ss rule with hours
     * wrapping at 24, so "65000" gives 01:05.
     */
    public String formatDuration(String str) {
        try {
            long j = Long.parseLong(str);
            long seconds = ((j / 1000) % 60);
            long minutes = ((j / 1000) / 60) % 60;
            long hours = (((j / 1000) / 60) / 60) % 24;
            return hours == 0 ? String.format("%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}) : String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)});
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Receives the File built from the clicked row's path, not the VideoFile itself.
     */
    public interface FileClickListener {
        void onFileClick(File file);
    }

    public class FileHolder extends RecyclerView.ViewHolder {
        private TextView durationView;
        private TextView detailView;
        private ImageView thumbView;
        private TextView nameView;

        public FileHolder(View view) {
            super(view);
            thumbView = view.findViewById(ViewIds.ivThumbnail);
            nameView = view.findViewById(ViewIds.tvTitle);
            durationView = view.findViewById(ViewIds.tvSubtitle);
            detailView =  view.findViewById(ViewIds.tvDetails);
        }
    }
}
