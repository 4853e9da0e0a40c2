package com.video.converter.audio.mp3.videotogif;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.video.converter.audio.mp3.MediaStoreHost;
import com.video.converter.audio.mp3.TestMedia;
import com.video.converter.audio.mp3.videotomp3.VideoToMP3ConverterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.resources.AppState;
import app.resources.ViewIds;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5VerifyTest {
    Application app = RuntimeEnvironment.getApplication();

    File gif(File video, int choice) throws Exception {
        Intent i = new Intent(app, VideoToMP3ConverterActivity.class).putExtra("videopath", video.getPath()).putExtra("from", "gif");
        VideoToMP3ConverterActivity a = Robolectric.buildActivity(VideoToMP3ConverterActivity.class, i).setup().get();
        a.findViewById(ViewIds.converter_gif_sizeOptionToggle).performClick();
        a.findViewById(choice).performClick();
        System.out.println("H5 label=" + ((TextView) a.findViewById(ViewIds.converter_gif_label)).getText());
        a.findViewById(ViewIds.converter_video_btnconverter).performClick();
        Intent[] n = new Intent[1];
        TestMedia.idleUntil(() -> (n[0] = shadowOf(app).getNextStartedActivity()) != null);
        File f = new File(n[0].getStringExtra("song"));
        System.out.println("H5 " + f + " bytes=" + f.length() + " probe=" + TestMedia.probe(f) + " next=" + n[0].getComponent().getShortClassName());
        MediaStoreHost.register(f, "image/gif", 0);
        return f;
    }

    GIFPreviewActivity preview(File f) {
        return Robolectric.buildActivity(GIFPreviewActivity.class, new Intent(app, GIFPreviewActivity.class).putExtra("videourl", f.getPath())).setup().get();
    }

    @Test
    public void verify() throws Exception {
        MediaStoreHost.install();
        AppState.mode = 12;
        File v1 = TestMedia.video("one.mp4", "640x360", 2), v2 = TestMedia.video("two.mp4", "320x320", 3);
        MediaStoreHost.register(v1, "video/mp4", 2000);
        MediaStoreHost.register(v2, "video/mp4", 3000);
        File square = gif(v1, ViewIds.converter_gif_square);
        File land = gif(v2, ViewIds.converter_gif_landscape);

        GIFPreviewActivity p = preview(square);
        System.out.println("H5 preview title=" + ((TextView) p.findViewById(ViewIds.titleText)).getText() + " drawable=" + p.gifView.getDrawable().getIntrinsicWidth() + "x" + p.gifView.getDrawable().getIntrinsicHeight());
        p.findViewById(ViewIds.renameButton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(ViewIds.name_edit)).setText("");
        d.findViewById(ViewIds.rename_btn_rename).performClick();
        System.out.println("H5 empty-name toast=" + ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(ViewIds.name_edit)).setText("holiday");
        d.findViewById(ViewIds.rename_btn_rename).performClick();
        p.onActivityResult(55, Activity.RESULT_OK, null);
        System.out.println("H5 renamed: toast=" + ShadowToast.getTextOfLatestToast() + " title=" + ((TextView) p.findViewById(ViewIds.titleText)).getText()
                + " old=" + square.exists() + " new=" + new File(square.getParentFile(), "holiday.gif").exists());
        p.findViewById(ViewIds.shareButton).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent share = shadowOf(p).getNextStartedActivity();
        System.out.println("H5 share=" + share.getAction() + " " + share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        shadowOf(p).receiveResult(share, Activity.RESULT_OK, null);

        GIFPreviewActivity q = preview(land);
        q.findViewById(ViewIds.deleteButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((DialogFragment) q.getSupportFragmentManager().findFragmentByTag("Gif")).getDialog().findViewById(ViewIds.summary_confirm).performClick();
        System.out.println("H5 deleted: exists=" + land.exists() + " finishing=" + q.isFinishing());
        System.out.println("H5 folder=" + java.util.Arrays.toString(square.getParentFile().list()));
    }
}
