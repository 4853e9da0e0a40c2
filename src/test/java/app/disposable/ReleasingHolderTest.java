/*
 * Both ReleasingHolder and ReleasingHolderAlt subscribe once to the event source when built, and
 * each closes an event's value when it is AutoCloseable and ignores any other value.
 */
package app.disposable;

import static org.junit.Assert.assertEquals;

import app.events.Event;
import app.events.EventSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

public class ReleasingHolderTest {

    @Test
    public void bothHoldersReleaseEachEventsValue() {
        List<Consumer<Event>> subscribers = new ArrayList<>();
        EventSource source = subscribers::add;
        new ReleasingHolder(source);
        new ReleasingHolderAlt(source);
        assertEquals(2, subscribers.size());

        int[] closed = {0};
        AutoCloseable value = () -> closed[0]++;
        for (Consumer<Event> subscriber : subscribers) {
            subscriber.accept(() -> value);
            subscriber.accept(() -> "not closeable");
        }
        // One close per holder; the string value closes nothing.
        assertEquals(2, closed[0]);
    }
}
