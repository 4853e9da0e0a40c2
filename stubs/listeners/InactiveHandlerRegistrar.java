// Stands for Crashlytics' disabled breadcrumb source: while analytics is unavailable no breadcrumbs
// come, so a handler registered here gets none.
package listeners;

import logging.Logger;

public class InactiveHandlerRegistrar implements HandlerRegistrar {
    @Override
    public void register(EventHandler handler) {
        Logger.getLogger().debug("Could not register handler for breadcrumbs events.");
    }
}
