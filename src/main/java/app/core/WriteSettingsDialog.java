/*
 * Sets a ringtone when the app may write system settings; otherwise it shows a dialog that can't
 * be cancelled and sends the user to this app's write-settings page. The mode argument picks the
 * screen the dialog serves. Mode 0 is the audio player, whose banner is hidden while the dialog is
 * up. Mode 2 is SetRingActivity, and any other value is LibraryConvertActivity.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazic.ads.util.AppOpenManager;
import com.video.converter.audio.mp3.activity.SetRingActivity;
import com.video.converter.audio.mp3.libraryall.LibraryConvertActivity;
import com.video.converter.audio.mp3.videotomp3.AudioPlayerScreenActivity;

import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ringtone.RingtoneUtils;

public abstract class WriteSettingsDialog {

    public static int screenMode = 0;

    // Sets the ringtone right away when settings may be written, otherwise asks for the permission.
    public static void setRingtoneOrPrompt(String path, AdActivity ctx, int mode) {
        if (RingtoneUtils.canWriteSettings(ctx)) {
            Log.e("TAG", "caiNhacChuong: ");
            RingtoneUtils.setRingtone(path, ctx, 174);
        } else {
            showWriteSettingsDialog(ctx, mode);
        }
    }

    /**
     * Mode 0 is the audio player screen: its static bannerContainer is hidden while the dialog is up
     * and shown again on either button, so it must be non-null then.
     */
    public static void showWriteSettingsDialog(Context ctx, int mode) {
        if (mode == 0) {
            AudioPlayerScreenActivity.bannerContainer.setVisibility(View.GONE);
        }
        // Built on the passed Context, which must be able to host a dialog window, such as an
        // Activity.
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(LayoutIds.writeSettingsDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and taps outside don't close the dialog, so only the two buttons do; both
        // restore the banner in mode 0.
        dialog.setCancelable(false);

        Button cancelButton = dialog.findViewById(ViewIds.cancelButton);
        Button acceptButton = dialog.findViewById(ViewIds.acceptButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    AudioPlayerScreenActivity.bannerContainer.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    // Before leaving for system settings, AppOpenManager's app-resume handling is
                    // turned off for the screen the mode selects, which is the screen resumed on
                    // return.
                    AppOpenManager.getInstance().disableAppResumeWithActivity(AudioPlayerScreenActivity.class);
                    AudioPlayerScreenActivity.bannerContainer.setVisibility(View.VISIBLE);
                } else if (mode == 2) {
                    AppOpenManager.getInstance().disableAppResumeWithActivity(SetRingActivity.class);
                } else {
                    AppOpenManager.getInstance().disableAppResumeWithActivity(LibraryConvertActivity.class);
                }
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" data opens the write-settings page for this app rather than the
                // general list.
                intent.setData(Uri.parse("package:" + ctx.getPackageName()));
                ctx.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
