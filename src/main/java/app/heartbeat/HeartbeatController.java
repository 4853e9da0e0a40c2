/*
 * Records heartbeats and turns them into a compact header string. It is wired in through a
 * component that injects the context, the app persistence key, the marker set, a user agent source
 * and a background executor. recordHeartbeatAsync stores the current time and user agent in a
 * HeartbeatStore, and getHeartbeatsHeader drains every stored record into JSON that is gzipped and
 * Base64-encoded. Both run on the executor, and both return an immediate result before the user
 * unlocks the device. getHeartbeatFlag asks the store whether a global heartbeat is due and marks
 * it sent, and every store access is serialized on the controller's own lock.
 */
package app.heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.firebase.annotations.concurrent.Background;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.AppInstance;

import useragent.UserAgentSource;

/**
 * A Heartbeat service that stores heart beat information and reports it in one string to be incorporated into a header
 */
public class HeartbeatController implements HeartbeatHeaderProvider, HeartbeatChecker {
    /**
     * Source of the HeartbeatStore, fetched anew at the start of each locked operation rather than
     * cached in a field.
     */
    private final Provider storeProvider;
    /**
     * Set of HeartbeatMarker contributions; only its size is read, to skip recording when nothing
     * was contributed.
     */
    private final Set sdkRegistry;
    private final Executor executor;
    private final Provider userAgentProvider;
    private final Context context;

    /**
     * Wraps store creation in a lambda, so no store is built until a method calls
     * storeProvider.get(), and each such call builds a fresh HeartbeatStore for persistenceKey.
     */
    private HeartbeatController(Context context, String persistenceKey, Set sdkRegistry, Provider userAgentProvider, Executor executor) {
        this(
                () -> createStore(context, persistenceKey),
                sdkRegistry,
                executor,
                userAgentProvider,
                context);
    }

    /* package */ HeartbeatController(Provider storeProvider, Set sdkRegistry, Executor executor, Provider userAgentProvider,
            Context context) {
        this.storeProvider = storeProvider;
        this.sdkRegistry = sdkRegistry;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    /**
     * Registers one factory under the controller and both interfaces it implements, so any of the
     * three types resolves to what the factory builds; the executor dependency is the one
     * qualified by Background.
     */
    public static Component createComponent() {
        Qualified qualifier = Qualified.qualified(Background.class, Executor.class);
        return Component
                .builder(HeartbeatController.class, HeartbeatHeaderProvider.class, HeartbeatChecker.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(AppInstance.class))
                .add(Dependency.setOf(HeartbeatMarker.class))
                .add(Dependency.requiredProvider(UserAgentSource.class))
                .add(Dependency.required(qualifier))
                .factory(c -> createInstance(qualifier, c))
                .build();
    }

    private static HeartbeatController createInstance(Qualified qualifier, ComponentContainer c) {
        Context context = c.get(Context.class);
        // The AppInstance persistence key becomes the store name, so stores are kept apart per
        // persistence key.
        String firebaseAppName = c.get(AppInstance.class).getPersistenceKey();
        Set sdkRegistry = c.setOf(HeartbeatMarker.class);
        Provider userAgentProvider = c.getProvider(UserAgentSource.class);
        Executor executor = (Executor) c.get(qualifier);
        return new HeartbeatController(context, firebaseAppName, sdkRegistry, userAgentProvider, executor);
    }

    @Override
    public Task getHeartbeatsHeader() {
        // Before the user unlocks the device after boot, this resolves at once to an empty header
        // without touching the store.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult("");
        }
        // Otherwise the encoding runs on the background executor, and the task carries either the
        // header string or the exception it threw.
        return Tasks.call(executor, this::buildEncodedHeartbeatHeader);
    }

    private String buildEncodedHeartbeatHeader() throws IOException, JSONException {
        // Uses the same monitor as the synchronized getHeartbeatFlag and recordHeartbeat, so
        // draining records cannot interleave with a write or a flag check.
        synchronized (this) {
            HeartbeatStore store = (HeartbeatStore) storeProvider.get();
            List records = store.getRecords();
            // Records are cleared before encoding starts, so if a later step throws they are not
            // put back; the list read above still holds them for this call.
            store.clearRecords();
            // Encode message
            JSONArray heartbeatsJson = new JSONArray();
            for (int i = 0; i < records.size(); i++) {
                HeartbeatRecord record = (HeartbeatRecord) records.get(i);
                JSONObject obj = new JSONObject();
                obj.put("agent", record.getUserAgent());
                obj.put("dates", new JSONArray(record.getDates()));
                heartbeatsJson.put(obj);
            }
            // With no records the result is still an object with an empty heartbeats array plus
            // the version, so this path never returns an empty string.
            JSONObject finalOutput = new JSONObject();
            finalOutput.put("heartbeats", heartbeatsJson);
            finalOutput.put("version", "2");
            // Gzip the JSON, then Base64-encode it (URL safe, no wrap, no padding)
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Bytes flow from gzip into Base64 into the buffer; try-with-resources closes
            // gzipStream first, which writes the gzip trailer, and then base64Stream, which
            // flushes its last characters.
            try (Base64OutputStream base64Stream = new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    GZIPOutputStream gzipStream = new GZIPOutputStream(base64Stream)) {
                gzipStream.write(finalOutput.toString().getBytes("UTF-8"));
            }
            // The buffer is read only after both streams are closed, because before that it lacks
            // the trailer and the final Base64 characters; the output is ASCII, so UTF-8 decoding
            // keeps it unchanged.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    @Override
    public synchronized HeartbeatChecker.HeartbeatFlag getHeartbeatFlag(String heartbeatTag) {
        long matchTimestamp = System.currentTimeMillis();
        // grab the store
        HeartbeatStore store = (HeartbeatStore) storeProvider.get();
        // report a global heartbeat when one is due, otherwise none
        if (store.shouldSendGlobal(matchTimestamp)) {
            // The heartbeat is marked sent before returning and under this object's lock, so two
            // concurrent callers cannot both get GLOBAL from the same due state.
            store.markGlobalSent();
            return HeartbeatChecker.HeartbeatFlag.GLOBAL;
        }
        return HeartbeatChecker.HeartbeatFlag.NONE;
    }

    public Task recordHeartbeatAsync() {
        // A marker contributed by HeartbeatComponents, or by any other contributor, makes the size
        // positive; with an empty set the task succeeds with null and nothing is stored.
        if (sdkRegistry.size() <= 0) {
            // nothing registered a heartbeat marker,
            // so there is nothing to record
            return Tasks.forResult(null);
        }
        // While the user is locked, recording is skipped rather than queued, and the returned task
        // still succeeds with null.
        if (UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.call(executor, this::recordHeartbeat);
        } else {
            return Tasks.forResult(null);
        }
    }

    private Void recordHeartbeat() {
        synchronized (this) {
            // The timestamp is taken inside the lock, so heartbeats stored one after another
            // follow the order of the system clock readings.
            long currentMillis = System.currentTimeMillis();
            HeartbeatStore store = (HeartbeatStore) storeProvider.get();
            // The user agent is fetched fresh for each recording, so a change in UserAgentSource
            // shows up in later records.
            String userAgentString = ((UserAgentSource) userAgentProvider.get()).getUserAgent();
            // add to store
            store.storeHeartbeat(currentMillis, userAgentString);
            // no return value
            return null;
        }
    }

    private static HeartbeatStore createStore(Context context, String storeName) {
        return new HeartbeatStore(context, storeName);
    }
}
