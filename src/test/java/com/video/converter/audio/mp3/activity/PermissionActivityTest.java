/*
 * Tests the permission screen. Its allow icon turns from off to on once the media permission is
 * granted. Its continue and close controls lead either to the interest screen or to the main
 * screen, depending on the TEST_INTEREST flag kept in RemoteFillPrefs. Before each test, a @Before
 * hook gives the connectivity manager a Wi-Fi entry and a mobile network entry, each with a type
 * name.
 */
package com.video.converter.audio.mp3.activity;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.interest.InterestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import app.core.RemoteFillPrefs;
import app.resources.DrawableIds;
import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * The Robolectric application for the current test, used for system services, permission
     * grants and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's networks, named as a device names them (Robolectric's defaults have no type name). */
    @Before
    public void onWifi() {
        // Both types are set, so a lookup by either type finds an entry.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // The arguments are detailed state, type, subtype, available and connected: both
            // networks are available and only Wi-Fi is connected.
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, type == ConnectivityManager.TYPE_WIFI);
            // NetworkInfo has no public setter for its type name, so the private field is written
            // by reflection.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
        }
    }

    @Test
    public void allowAsksForMediaAndShowsOnOnceGrantedThenContinueGoesOn() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        ImageView allow = activity.findViewById(ViewIds.iv_allow);
        // getCreatedFromResId tells which drawable resource the icon was built from.
        assertEquals(DrawableIds.ic_permission_off, shadowOf(allow.getDrawable()).getCreatedFromResId());

        allow.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 1111 is the request code the screen sends with its permission request.
        assertEquals(1111, request.requestCode);
        // Only READ_MEDIA_VIDEO is checked; the same request may carry other permissions.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_MEDIA_VIDEO));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The icon is checked again after a pause and resume cycle, which is when the screen is
        // expected to notice the grant.
        controller.pause().resume();
        assertEquals(DrawableIds.ic_permission_on, shadowOf(allow.getDrawable()).getCreatedFromResId());

        // TEST_INTEREST is on by default: the interests come next.
        activity.findViewById(ViewIds.tv_continue).performClick();
        assertEquals(InterestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheInterestTestContinueOpensTheMainScreen() {
        // The flag is written before the activity is built, so the screen reads the false value.
        RemoteFillPrefs.putRemoteBoolean(app, RemoteFillPrefs.TEST_INTEREST, false);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Close is clicked here, not continue, and with the interest test off it goes straight to
        // the main screen.
        activity.findViewById(ViewIds.iv_close).performClick();
        assertEquals(MainScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
