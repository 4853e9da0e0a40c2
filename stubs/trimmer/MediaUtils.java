// Stands for android-video-trimmer's TrimVideo (com.github.a914-gowtham, served only by JitPack):
// createTrimRequest = TrimVideo.activity(uri), launch = start(activity, launcher),
// getUriFromIntent = TrimVideo.getTrimmedVideoPath. The trimming screen it opens is the app's own
// ActVideoTrimmer.
package trimmer;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.video.converter.audio.mp3.videocut.ActVideoTrimmer;

public class MediaUtils {

    public static final String TRIMMED_VIDEO_PATH = "trimmed_video_path";

    public static TrimRequest createTrimRequest(String uri) {
        return new TrimRequest(uri);
    }

    public static String getUriFromIntent(Intent intent) {
        return intent.getStringExtra(TRIMMED_VIDEO_PATH);
    }

    public static class TrimRequest {
        private final String uri;

        TrimRequest(String uri) {
            this.uri = uri;
        }

        // The options object sets nothing that this trimmer reads.
        public TrimRequest setCallback(TrimCallback callback) {
            return this;
        }

        public void launch(Activity activity, ActivityResultLauncher<Intent> launcher) {
            Intent intent = new Intent(activity, ActVideoTrimmer.class);
            intent.putExtra("path", uri);
            launcher.launch(intent);
        }
    }
}
