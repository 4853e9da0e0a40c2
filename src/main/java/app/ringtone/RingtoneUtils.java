/*
 * canWriteSettings reports whether the app may write system settings, which
 * RingtoneManager.setActualDefaultRingtoneUri in setRingtone depends on. setRingtone resolves the
 * path to a MediaStore audio URI, by lookup first and insert second, and stops with a failure
 * toast when neither gives one.
 */
package app.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import app.resources.StringIds;

/**
 * Makes an audio file the phone's default ringtone.
 */
public abstract class RingtoneUtils {

    public static boolean canWriteSettings(Context ctx) {
        return Settings.System.canWrite(ctx);
    }

    /**
     * Finds the file's MediaStore row (or adds one marked as a ringtone), sets it as the default
     * ringtone, and tells the ringtone screen through the local "done" broadcast.
     */
    public static void setRingtone(String path, Context ctx, int requestCode) {
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri uri = null;
        // The lookup matches the DATA column against the exact path string, so a differently
        // written path to the same file finds no row and falls through to the insert.
        Cursor cursor = ctx.getContentResolver().query(collection, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = Uri.withAppendedPath(collection, String.valueOf(cursor.getLong(0)));
            }
            cursor.close();
        }
        if (uri == null) {
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            // The title is the whole file name with its extension, such as tone.mp3.
            values.put(MediaStore.Audio.Media.TITLE, file.getName());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            uri = ctx.getContentResolver().insert(collection, values);
        }
        // A null insert result ends here: no ringtone is set and no broadcast goes out.
        if (uri == null) {
            Toast.makeText(ctx, ctx.getString(StringIds.Failed), Toast.LENGTH_SHORT).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(ctx, ctx.getString(StringIds.ringtoneSetSuccess), Toast.LENGTH_SHORT).show();
        // Only receivers registered with LocalBroadcastManager in this process hear this
        // broadcast.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("done"));
    }
}
