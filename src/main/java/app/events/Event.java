/*
 * An event delivered to EventSource subscribers; get returns its payload as an Object.
 */
package app.events;

public interface Event {
    Object get();
}
