// Stands for Crashlytics' breadcrumb handler: receives each analytics event as a breadcrumb line.
package listeners;

public interface EventHandler {
    void handleBreadcrumb(String breadcrumb);
}
