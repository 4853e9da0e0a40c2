package app.events;

import java.util.function.Consumer;

public interface EventSource {
    /**
     * handler receives every event the source emits from now on.
     */
    void subscribe(Consumer<Event> handler);
}
