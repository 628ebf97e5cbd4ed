package pt.rtp.palco;

import javax.inject.Inject;

import org.robolectric.internal.TestEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.inject.Injector;

/**
 * Test set-up, not app code. Android creates the manifest's content providers before
 * Application.onCreate; Robolectric does so only when its test environment is told to
 * (AndroidTestEnvironment.setInstallContentProviders, off by default, see Robolectric issue 8461).
 * This plugin (listed in META-INF/services) turns that on for every test, so the manifest's
 * FirebaseInitProvider sets up the default FirebaseApp before App.onCreate, as on a device.
 */
public class InstallProvidersPlugin implements TestEnvironmentLifecyclePlugin {

    private final Injector injector;

    @Inject
    public InstallProvidersPlugin(Injector injector) {
        this.injector = injector;
    }

    @Override
    public void onSetupApplicationState() {
        // The injector hands over the TestEnvironment interface, while the setter sits on the
        // implementation, so it is looked up by name and must be public.
        Object environment = injector.getInstance(TestEnvironment.class);
        try {
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        } catch (ReflectiveOperationException e) {
            // A reflective failure stops set-up here instead of running tests without the content
            // providers.
            throw new IllegalStateException(e);
        }
    }
}
