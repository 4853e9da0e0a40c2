/*
 * Builds a Firebase ComponentRuntime from a direct executor, the application context, stub
 * AppInstance and UserAgentSource, and the heartbeat components, then takes HeartbeatController
 * from it. The test shows heartbeats stored at most once per UTC day. The header is URL-safe
 * Base64 of gzipped JSON, version "2", with dates grouped by agent, and reading it clears the
 * records. getHeartbeatFlag answers GLOBAL once and then NONE.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Qualified;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.AppInstance;
import useragent.UserAgentSource;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatControllerTest {

    /**
     * Undoes the header's encoding: URL-safe Base64 without padding or wrapping, then gzip, then
     * UTF-8 JSON.
     */
    private static JSONObject decode(String header) throws Exception {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(
                Base64.decode(header, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return new JSONObject(out.toString("UTF-8"));
    }

    @Test
    public void storesOneHeartbeatADayAndHandsThemOutOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Runs each task on the calling thread, so the Task is complete when getResult is called
        // on it.
        Executor direct = Runnable::run;
        // The runtime resolves the heartbeat components' dependencies from these: the context, the
        // "app1" instance, the user agent and an executor qualified as @Background.
        ComponentRuntime runtime = new ComponentRuntime(direct, Collections.emptyList(),
                Component.of(context, Context.class),
                Component.of((AppInstance) () -> "app1", AppInstance.class),
                Component.of((UserAgentSource) () -> "agent/1", UserAgentSource.class),
                Component.of(direct, Qualified.qualified(Background.class, Executor.class)),
                HeartbeatComponents.getHeartbeatComponent(),
                HeartbeatController.createComponent());
        HeartbeatController controller = runtime.get(HeartbeatController.class);

        // Yesterday twice (one day entry), then today through the controller.
        long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
        // A separate store for "app1"; the header below shows the controller reads these same
        // records.
        HeartbeatStore store = new HeartbeatStore(context, "app1");
        store.storeHeartbeat(yesterday, "agent/1");
        // A second write on the same day adds no new date.
        store.storeHeartbeat(yesterday + 1000, "agent/1");
        controller.recordHeartbeatAsync().getResult();
        // Recording twice today still leaves one date for today.
        controller.recordHeartbeatAsync().getResult();

        JSONObject json = decode((String) controller.getHeartbeatsHeader().getResult());
        assertEquals("2", json.getString("version"));
        JSONArray beats = json.getJSONArray("heartbeats");
        assertEquals(1, beats.length());
        assertEquals("agent/1", beats.getJSONObject(0).getString("agent"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Formats days in UTC, the same day boundaries the stored dates use.
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray dates = beats.getJSONObject(0).getJSONArray("dates");
        // Yesterday and today, with no duplicates from the repeated writes.
        assertEquals(2, dates.length());
        assertTrue(dates.toString().contains(day.format(new Date(yesterday)))
                && dates.toString().contains(day.format(new Date())));

        // The header cleared the records, and today is not stored a second time.
        controller.recordHeartbeatAsync().getResult();
        // An empty list, since nothing has been stored since the last header.
        assertEquals(0, decode((String) controller.getHeartbeatsHeader().getResult())
                .getJSONArray("heartbeats").length());

        assertEquals(HeartbeatChecker.HeartbeatFlag.GLOBAL, controller.getHeartbeatFlag("fire-iid"));
        // A second call the same day gives NONE.
        assertEquals(HeartbeatChecker.HeartbeatFlag.NONE, controller.getHeartbeatFlag("fire-iid"));
    }
}
