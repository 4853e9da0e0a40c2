/*
 * Switches the app's UI language, keeps the choice in the "data" preferences under "KEY_LANGUAGE",
 * and copies content behind a Uri into the app cache. setLocale saves the language, makes it the
 * JVM default and pushes it into the resources configuration, and applySavedLanguage reads the
 * stored choice back through setLocale. copyUriToCacheFile names the cache file from the
 * MediaStore path given by getPathFromUri, or else from the Uri text plus the MIME extension, and
 * then streams the bytes into it.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public abstract class LocaleUtils {
    private static Locale currentLocale;

    /**
     * An empty lang changes nothing; otherwise the language is saved before the locale and
     * configuration are updated.
     */
    public static void setLocale(String lang, Context ctx) {
        if (lang.equalsIgnoreCase("")) {
            return;
        }
        currentLocale = new Locale(lang);
        saveLanguage(ctx, lang);
        Locale.setDefault(currentLocale);
        Configuration config = new Configuration();
        config.locale = currentLocale;
        ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
    }
    // Copies the content of the uri into a file in the cache dir, named after the uri.
    public static File copyUriToCacheFile(Context ctx, Uri uri) throws IOException
    {
        String displayName = "";
        try {
            // getPathFromUri can return null, and new File(null) then throws
            // NullPointerException, which sends control to the fallback below.
            String filePath = getPathFromUri(ctx, uri);
            String fileName = new File(filePath).getName();
            displayName = fileName;
        }catch(Exception e)
        {
            // Fallback naming takes the last "/" segment of the Uri string, URL-decodes it and
            // drops its last "_" part. It then adds the MIME extension unless the name already
            // ends in .xls or .xlsx.
            String extension = getExtensionFromUri(ctx, uri);
            String fileName = "";
            try {
                String fileNameEx = uri.toString();
                String[] strings = fileNameEx.split("/");
                fileNameEx = strings[strings.length-1];
                Log.e("fileNameEx", fileNameEx);
                String decodedString = URLDecoder.decode(fileNameEx, StandardCharsets.UTF_8.toString());
                fileName = decodedString;
                String[] results = fileName.split("_");
                // Drop the last "_" part of the name
                if(results.length>1) {
                    fileName = "";
                    // Joins every part but the last with "_", so "a_b_c" splits into [a, b, c] and
                    // becomes "a_b"; a name with no "_" is kept whole.
                    for (int i = 0; i < results.length - 1; i++) {
                        fileName += results[i];
                        if (i < results.length - 2) {
                            fileName += "_";
                        }
                    }
                }
                if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                    displayName = fileName;
                } else {
                    // For example, "my%20song_x1" decodes to "my song_x1", is cut to "my song",
                    // and with the extension "mp3" becomes "my song.mp3".
                    displayName = fileName + "." + extension;
                }
            }catch(Exception ex)
            {
                // Reached when decoding throws, as URLDecoder does on a malformed "%" escape;
                // fileName keeps whatever it held by then and is used only when an extension is
                // known.
                if(extension!=null) {
                    if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                        displayName = fileName;
                    } else {
                        displayName = fileName + "." + extension;
                    }
                }
            }
        }
        File cacheDir = ctx.getCacheDir();
        // getName() keeps only the last path element, so "dir/x.mp3" becomes "x.mp3".
        File newFile = new File(cacheDir, new File(displayName).getName());
        // Canonical paths are compared so that a name such as "..", which resolves outside the
        // cache directory, is refused before any file is created.
        if (!newFile.getCanonicalFile().getParentFile().equals(cacheDir.getCanonicalFile())) {
            throw new IOException("Invalid file name: " + displayName);
        }
        newFile.createNewFile();

        // Copy errors are logged and thrown as IOException, so no empty or partial file is returned.
        try (FileOutputStream fos = new FileOutputStream(newFile);
             InputStream inputStream = ctx.getContentResolver().openInputStream(uri))
        {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; data moves in chunks of up to
            // 1024 bytes.
            while((len = inputStream.read(buffer))>0)
            {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Non-IO exceptions are wrapped, so callers only need to handle IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }

        return newFile;
    }
    /**
     * Maps the MIME type the resolver reports to an extension, e.g. "audio/mpeg" to "mp3"; gives
     * null when no mapping is known.
     */
    private static String getExtensionFromUri(Context ctx, Uri uri)
    {
        ContentResolver cr = ctx.getContentResolver();
        String mimeType = cr.getType(uri);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension;
    }

    /**
     * Reads the DATA column of the first row and returns null when the resolver gives no cursor. A
     * missing column or an empty result throws, which sends copyUriToCacheFile to its fallback
     * name.
     */
    public static String getPathFromUri(Context ctx, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };

        ContentResolver resolver = ctx.getContentResolver();
        Cursor cursor = resolver.query(contentUri, proj, null, null, null);

        if(cursor == null){
            return null;
        }

        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            // On an empty cursor moveToFirst returns false and getString throws; finally still
            // closes the cursor.
            cursor.moveToFirst();
            String filePath = cursor.getString(column_index);
            return filePath;
        } finally {
            cursor.close();
        }
    }

    /**
     * Falls back to "en" when nothing has been stored.
     */
    public static String getSavedLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data",
                Context.MODE_PRIVATE);

        return prefs.getString("KEY_LANGUAGE", "en");
    }
    public static void saveLanguage(Context context, String language) {
        persistLanguage(context, language);
    }
    public static void applySavedLanguage(Context context) {
        String savedLanguage = getSavedLanguage(context);
        // Only a stored "" reaches this branch, since a missing value reads as "en"; the branch
        // re-applies the current default locale to the resources.
        if (savedLanguage.equals("")) {
            Configuration config = new Configuration();

            Locale selectedLocale = Locale.getDefault();
            Locale.setDefault(selectedLocale);

            config.locale = selectedLocale;
            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());
        }
        else {
            setLocale(savedLanguage, context);
        }
    }
    /**
     * A null language leaves the stored preference unchanged; apply() saves it in the background.
     */
    public static void persistLanguage(Context context, String language) {
        if (language != null && language != "") {
            SharedPreferences p = context.getSharedPreferences("data",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = p.edit();
            editor.putString("KEY_LANGUAGE", language);
            editor.apply();
        }
    }
}
