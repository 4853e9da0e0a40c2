package testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part of MediaStore for tests: a "media" provider over SQLite with one table per kind
 * (video, audio, images, file), and helpers that make media with Debian's ffmpeg and register it.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        com.video.converter.audio.mp3.MediaStoreHost.mountStorage();
    }

    /** Makes a video with a test picture and a tone, seconds long, with ffmpeg. */
    public static File makeVideo(File dir, String name, int seconds) throws Exception {
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest", "-c:v", "mpeg4", "-c:a", "aac",
                out.getPath());
        return out;
    }

    /** Inserts a row for the file (as the media scanner would) and registers its duration. */
    public static Uri register(Uri table, File file, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /** Runs a program and returns its output; fails on a non-zero exit. */
    public static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        if (p.waitFor() != 0) throw new IllegalStateException(Arrays.toString(command) + ": " + out);
        return out;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    // content://media/external/<kind>/media[/<id>] or content://media/external/file[/<id>]
    private String table(Uri uri) {
        String t = uri.getPathSegments().get(1);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, duration INTEGER, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " mime_type TEXT, bucket_display_name TEXT, bucket_id TEXT, artist TEXT, album TEXT, media_type INTEGER,"
                + " relative_path TEXT, is_pending INTEGER, is_music INTEGER, is_ringtone INTEGER)");
        return t;
    }

    private String where(Uri uri, String selection) {
        List<String> s = uri.getPathSegments();
        String last = s.get(s.size() - 1);
        if (!last.matches("\\d+")) return selection;
        return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    /** MediaStore.createWriteRequest/createDeleteRequest: the consent screen to start; a test gives its answer. */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        android.os.Bundle result = new android.os.Bundle();
        result.putParcelable("result", android.app.PendingIntent.getActivity(getContext(), 0,
                new android.content.Intent(method), android.app.PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // As the host's MediaStore: a row's type follows its file's extension (RingtoneManager needs it).
        if (!uri.getLastPathSegment().matches("\\d+")) return null;
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            return c.moveToFirst() && c.getString(0) != null ? java.net.URLConnection.guessContentTypeFromName(c.getString(0)) : null;
        }
    }
}
