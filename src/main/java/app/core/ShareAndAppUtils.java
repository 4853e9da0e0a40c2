/*
 * Shares files through a FileProvider share sheet, builds a readable device name, keeps an
 * activity in sticky immersive full screen, and keeps rating and exit/open counters in the "data"
 * preferences. Sharing runs from shareVideo to addShareFile to addShareUri, which fill the static
 * shareUris list that the delayed intent then sends. addShareFile and addShareUri therefore expect
 * shareVideo to have created that list first.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class ShareAndAppUtils {
    /**
     * Gates shareVideo; no code here sets it back to true.
     */
    public static boolean canShare = true;
    public static boolean enabled = false;
    public static ArrayList shareUris;
    public static boolean pendingFlag = false;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public static int exitCounter = 0;

    public static String convertFolder = "convert";

    // Shares the file once; canShare stays false afterwards.
    public static void shareVideo(Activity ctx, String path) {
        if (!canShare) return;
        canShare = false;
        // A fresh list for each share, so earlier URIs are not sent again; if the file does not
        // exist, the intent carries an empty list.
        shareUris = new ArrayList<Uri>();
        addShareFile(ctx, new File(path).getPath());
        // Replaces the VM policy with one that turns on no checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        final Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, shareUris);
        sharingIntent.setType("*/*");
        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The share sheet opens 250 ms later with request code 1002, which comes back to
        // ctx's onActivityResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ctx.startActivityForResult(sharingIntent, 1002);
            }
        }, 250);
    }

    /**
     * Upper-cases the first letter of the string and the first letter after each whitespace,
     * leaving all other characters as they are. "abc x1" becomes "Abc X1", and because digits
     * don't reset the flag, "2nd" becomes "2Nd".
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) return str;
        char[] chars = str.toCharArray();
        boolean capitalizeNext = true;
        String result = "";
        for (char c: chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                result += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            result += c;
        }
        return result;
    }
    public static void setRated(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor ep = prefs.edit();
        ep.putBoolean("rated", true);
        ep.apply();
    }
    /**
     * Defaults to 1 before any increment.
     */
    public static int getExitCount(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        return prefs.getInt("exits", 1);
    }
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A case-sensitive prefix check: manufacturer "abc" with model "X1" gives "Abc X1", and
        // model "abc X1" alone gives "Abc X1"; only the manufacturer part is capitalized in the
        // else branch.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    public static void hideSystemUi(Activity ctx) {
        // Hide the nav bar and status bar.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        ctx.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        final View decorView = ctx.getWindow().getDecorView();

        // Hide the bars again whenever the status bar shows up
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The FULLSCREEN bit clears when the system bars come back, and applying the same
                // flags again hides them.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    public static void incrementExitCount(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An unset count starts at 1, so the first call stores 2.
        int exits = prefs.getInt("exits", 1);
        editor.putInt("exits", exits + 1);
        editor.apply();
    }
    public static void incrementCounts(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Unlike the other writers, commit() writes before returning; the first call stores 1.
        int counts = prefs.getInt("counts", 0);
        editor.putInt("counts", counts + 1);
        editor.commit();
    }

    public static void addShareUri(Context ctx, File path) {
        if (path.exists()) {
            // The authority is the package name plus ".provider" and must match the FileProvider
            // the app declares; files that don't exist are skipped without notice.
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", path);
            shareUris.add(uri);
        }
    }
    public static boolean isRated(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        return prefs.getBoolean("rated", false);
    }

    public static void addShareFile(Context c, String path) {
        Log.d("TAG", "shareFileVideo: " + path);
        if (path.contains("content://com.")) {
            addShareUri(c, new File(Uri.parse(path).getPath()));
        } else if (path.contains("content://")) {
            String fileUri = "file://" + path;
            addShareUri(c, new File(Uri.parse(fileUri).getPath()));
        } else {
            String fileUri = "file://" + path;
            addShareUri(c, new File(Uri.parse(fileUri).getPath()));
        }
    }
}
