/*
 * Subscribes to an event source during construction; for each event it passes the event's value to
 * ValueReleaser.release, then clears the atomic disposable reference.
 */
package app.disposable;

import androidx.appcompat.app.ValueReleaser;

import app.events.Event;
import app.events.EventSource;
import app.release.Releasable;

import java.util.concurrent.atomic.AtomicReference;

public class ReleasingHolder implements Releasable {

    private final EventSource source;
    private final AtomicReference disposable;

    public ReleasingHolder(EventSource source) {
        this.source = source;
        disposable = new AtomicReference<>();
        source.subscribe(this::onEvent);
    }

    private void onEvent(Event event) {
        ValueReleaser.release(event.get());
        disposable.set(null);
    }
}
