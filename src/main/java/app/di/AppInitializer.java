package app.di;

import components.ComponentRegistry;
import events.EventBus;
import startup.StartupMonitor;

/**
 * Called by the startup monitor; touching the static bus and the registered component forces both
 * to be resolved before anything else runs.
 */
public final class AppInitializer implements StartupMonitor.StartupCallback {
    @Override
    public final void initialize() {
        // Os valores obtidos não são usados; apenas se acede ao campo estático e ao componente registado.
        EventBus bus = AppComponent.bus;
        AppComponent component = ComponentRegistry.getInstance().get(AppComponent.class);
    }
}
