package com.video.converter.audio.mp3;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Icon;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.core.ShareAndAppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The host's part that Robolectric lacks: a MediaStore provider ("media" authority) over one in-memory table of
 * files, as the device's media provider keeps it. Rows are what the media scanner would have registered
 * (register); a row update that changes _display_name renames the file, a row delete deletes it, and write/delete
 * requests come back as a PendingIntent for the user's consent, as on the device.
 */
public class MediaStoreHost extends ContentProvider {
    /**
     * Created in `onCreate` as an in-memory database. Each `install` sets up the provider again
     * and so starts from an empty table.
     */
    private SQLiteDatabase db;
    /** The next row update needs the user's consent, as for a file the app doesn't own on the device. */
    public static boolean consentNeeded;

    /**
     * Clears the consent flag, registers the provider under MediaStore.AUTHORITY, and then resets
     * storage, in that order.
     */
    public static void install() {
        consentNeeded = false;
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        mountStorage();
    }

    /** A fresh device: the public folders in the external storage root, and no share pending. */
    public static void mountStorage() {
        // On a device the public folders lie in the external storage root; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Each test is a fresh device with its own storage folder; FileProvider would keep the last one's root.
        try {
            // Reaches FileProvider's private static cache through reflection. Clearing it makes
            // FileProvider rebuild its paths from the external storage folder just set.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If the field is missing or inaccessible, setup fails at once rather than sharing
            // files from a stale root.
            throw new IllegalStateException(e);
        }
        // `ShareAndAppUtils.canShare` is a static that outlives a test, so it is set back to true
        // here.
        ShareAndAppUtils.canShare = true;
    }

    /** Registers a file the way the media scanner would, with its duration for MediaMetadataRetriever. */
    public static Uri register(File file, String mimeType, long durationMs) {
        // The row carries the path, the MIME type and the duration; `insert` adds media_type, the
        // names, the size and the dates.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put("duration", durationMs);
        // Picks the table by MIME prefix: "video/mp4" goes to Video, "audio/mpeg" to Audio, and
        // any other type to Images.
        Uri table = mimeType.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : mimeType.startsWith("audio") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only a positive duration is given to the metadata shadow. With 0 the row still stores 0,
        // but the retriever has no duration for that path.
        if (durationMs > 0) {
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        }
        // Inserting through the content resolver routes the row to this provider's `insert`, which
        // returns the new row's URI.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    @Override
    public boolean onCreate() {
        // Passing null to `SQLiteDatabase.create` makes an in-memory database.
        db = SQLiteDatabase.create(null);
        // `is_music` defaults to 1, so a query filtering on is_music matches every row unless that
        // column was set otherwise.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, is_music INTEGER DEFAULT 1)");
        return true;
    }

    // content://media/external/{images|video|audio}/media[/id] or content://media/external/file[/id]
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        // "1" is an always-true seed, so each clause can be appended with a leading AND.
        StringBuilder where = new StringBuilder("1");
        // A URI with one segment or fewer is treated as the whole files table, with no media_type
        // filter.
        String kind = segments.size() > 1 ? segments.get(1) : "file";
        if (kind.equals("images")) where.append(" AND media_type=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        if (kind.equals("video")) where.append(" AND media_type=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        if (kind.equals("audio")) where.append(" AND media_type=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment is taken as a row id; "media" or "file" adds nothing.
        if (last != null && last.matches("\\d+")) where.append(" AND _id=").append(last);
        // The caller's selection is wrapped in parentheses so that an OR inside it cannot escape
        // the AND clauses. Its `?` arguments are bound separately.
        if (selection != null && !selection.isEmpty()) where.append(" AND (").append(selection).append(")");
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query reads the single table; a null projection returns all columns.
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Requires at least two path segments, or `get(1)` throws. A kind other than images, video
        // or audio, such as "file", gets media_type 0.
        String kind = uri.getPathSegments().get(1);
        values.put("media_type", kind.equals("images") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : kind.equals("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : kind.equals("audio") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : 0);
        // `_data` must be present, since the display name, title and size are all derived from
        // that file.
        File file = new File(values.getAsString("_data"));
        String name = file.getName();
        if (!values.containsKey("_display_name")) values.put("_display_name", name);
        // Example: "clip.mp4" gives the title "clip", "a.b.mp3" gives "a.b", and a name without a
        // dot is kept whole.
        if (!values.containsKey("title")) values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        // `File.length()` is 0 for a missing file, so such a file is registered with size 0.
        if (!values.containsKey("_size")) values.put("_size", file.length());
        // Stored in seconds, as MediaStore date columns are.
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        // A failed insert returns -1, which yields a URI ending in /-1.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The flag is cleared before throwing, so it applies to one update only and the retry
        // after consent goes through.
        if (consentNeeded) {
            consentNeeded = false;
            // The exception's RemoteAction carries the same PendingIntent that `request` builds.
            throw new RecoverableSecurityException(new SecurityException("not owned"), "consent", new RemoteAction(
                    Icon.createWithResource("android", android.R.drawable.ic_dialog_alert), "Allow", "Allow", request()));
        }
        // A display-name change without an explicit `_data` renames each matched file within its
        // own folder. The row's other columns are updated together with the new path.
        if (values.containsKey("_display_name") && !values.containsKey("_data")) {
            try (Cursor c = query(uri, new String[]{"_id", "_data"}, selection, selectionArgs, null)) {
                int n = 0;
                while (c.moveToNext()) {
                    File from = new File(c.getString(1));
                    File to = new File(from.getParentFile(), values.getAsString("_display_name"));
                    // A failed rename skips that row: its row is left unchanged and it is not
                    // counted.
                    if (!from.renameTo(to)) continue;
                    ContentValues moved = new ContentValues(values);
                    moved.put("_data", to.getAbsolutePath());
                    // `n` counts only rows whose file was renamed and whose row was updated.
                    n += db.update("files", moved, "_id=" + c.getLong(0), null);
                }
                return n;
            }
        }
        // Any other update writes the values as given and touches no file.
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Files are deleted before their rows, because the paths are read from those rows. A
        // failed file delete is ignored.
        try (Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Returns no MIME type for any URI.
        return null;
    }

    /**
     * Ignores the method name, argument and extras; every call returns the request PendingIntent
     * under the key "result".
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        result.putParcelable("result", request());
        return result;
    }

    private PendingIntent request() {
        // Request code 0 with a fixed action means every call yields an equivalent PendingIntent.
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        return PendingIntent.getActivity(getContext(), 0, new Intent("android.provider.action.MEDIA_REQUEST"), PendingIntent.FLAG_IMMUTABLE);
    }
}
