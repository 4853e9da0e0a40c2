// Stands for android-video-trimmer's LogMessage (com.github.a914-gowtham, served only by JitPack).
package trimmer;

import android.util.Log;

public class ErrorLogger {

    public static void logError(String message) {
        Log.v("VideoTrimmer", message);
    }
}
