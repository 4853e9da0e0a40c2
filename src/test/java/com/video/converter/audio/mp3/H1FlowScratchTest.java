package com.video.converter.audio.mp3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.resources.R;
import app.resources.ViewIds;

import static org.robolectric.Shadows.shadowOf;

/** Scratch walk-through (not to be kept). */
@RunWith(RobolectricTestRunner.class)
public class H1FlowScratchTest {
    Application app = RuntimeEnvironment.getApplication();

    Activity start(Intent i) throws Exception {
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("FLOW: " + c.getSimpleName());
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return a;
    }

    Intent next(Activity a) {
        Intent i = shadowOf(app).getNextStartedActivity();
        System.out.println("FLOW next: " + (i == null ? null : i.getComponent().getShortClassName()));
        return i;
    }

    @Test
    public void walk() throws Exception {
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(null, type, 0, true, type == ConnectivityManager.TYPE_WIFI);
            org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
        }

        for (int round = 0; round < 2; round++) {
            System.out.println("FLOW round " + round);
            Activity a = start(new Intent(app, SplashActivity.class));
            Intent i = next(a);
            while (i != null && !i.getComponent().getClassName().endsWith("MainScreenActivity")) {
                a = start(i);
                String n = a.getClass().getSimpleName();
                if (n.equals("LanguageStartActivity")) {
                    RecyclerView rv = a.findViewById(ViewIds.rv_language);
                    rv.findViewHolderForAdapterPosition(3).itemView.performClick();
                    a.findViewById(ViewIds.iv_done).performClick();
                } else if (n.equals("IntroActivity")) {
                    for (int k = 0; k < 5 && shadowOf(app).peekNextStartedActivity() == null; k++) {
                        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                        a.findViewById(R.id.tvNextText).performClick();
                    }
                } else if (n.equals("PermissionActivity")) {
                    a.findViewById(ViewIds.iv_allow).performClick();
                    shadowOf(app).grantPermissions(shadowOf(a).getLastRequestedPermission().requestedPermissions);
                    a.findViewById(ViewIds.tv_continue).performClick();
                } else if (n.equals("InterestActivity")) {
                    a.findViewById(ViewIds.main_row_one).performClick();
                    a.findViewById(ViewIds.main_icon).performClick();
                }
                i = next(a);
            }
            if (i == null) return;
            Activity main = start(i);
            if (round == 0) {
                int[] ids = {ViewIds.tvVideoToAudio, ViewIds.tvVideoToGif, ViewIds.tvVideoToImage, ViewIds.tvCutter, ViewIds.tvRingtoneMaker, ViewIds.tvLibrary, ViewIds.ivSetting};
                for (int id : ids) {
                    main.findViewById(id).performClick();
                    Intent f = next(main);
                    try { start(f); } catch (Throwable t) { System.out.println("FLOW FAIL " + t); }
                }
            }
            main.onBackPressed();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Fragment d = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("exit");
            d.getView().findViewById(ViewIds.confirm_button).performClick();
            Intent e = next(main);
            start(e);
            System.out.println("FLOW main finishing " + main.isFinishing());
        }
    }
}
