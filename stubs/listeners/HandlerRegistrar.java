// Stands for Crashlytics' breadcrumb source: where breadcrumb handlers are registered.
package listeners;

public interface HandlerRegistrar {
    void register(EventHandler handler);
}
