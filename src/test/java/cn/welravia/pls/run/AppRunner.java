package cn.welravia.pls.run;

import java.io.IOException;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import server.StubServer;

/**
 * The runner of every test and of LaunchApp: starts the stub server (stubs/server) once per JVM and points
 * the app at it through the system properties that cn.welravia.pls.BuildConfig reads. This happens in the
 * constructor, i.e. before Robolectric creates PlsApplication (whose onCreate reads BuildConfig).
 * AppRunner and the server package are shared between all sandboxes, so {@link #server()} is the one
 * running server everywhere (in tests too).
 */
public class AppRunner extends RobolectricTestRunner {
    /**
     * One server per JVM. It is static in a class kept out of the sandboxes, so every test sees
     * the same instance.
     */
    private static StubServer server;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // the device's VM: libraries that look for it (Retrofit hands its callbacks to the main thread there)
        System.setProperty("java.vm.name", "Dalvik");
        startServer();
    }

    /** The running stub server: port(), baseUrl(), dataDir(), writeData(...). */
    public static synchronized StubServer server() {
        // Starts the server if no runner has done so yet, so callers never get null.
        startServer();
        return server;
    }

    private static synchronized void startServer() {
        // Runs once. It is synchronized, so runners constructed later, or on other threads, reuse
        // the running server.
        if (server != null) return;
        try {
            server = new StubServer().start();
        } catch (IOException e) {
            // A server that fails to start makes the runner fail to construct, so no test runs
            // against a missing backend.
            throw new IllegalStateException("stub server did not start", e);
        }
        // the two gateways reach the same server under two host names, so a request shows which one it took
        System.setProperty("zhsq.domain", "http://localhost:" + server.port() + "/");
        System.setProperty("gbp.domain", server.baseUrl());     // http://127.0.0.1:PORT/
        System.setProperty("mpush.base.url", "http://127.0.0.1:" + server.port());
        System.setProperty("mediasoup.host", "127.0.0.1");
        System.setProperty("mediasoup.port", String.valueOf(server.port()));
        // The hook needs a local copy to capture.
        StubServer s = server;
        // Deletes the server's data dir when the JVM exits, along with any data the tests wrote.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                s.deleteData();
            } catch (IOException ignored) {
                // a temp dir: nothing to do
            }
        }));
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Without these exclusions, each sandbox would load its own AppRunner and server classes.
        // Each would then have a separate static field and start another server.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppRunner.class.getName())
                .doNotAcquirePackage("server.")
                .build();
    }
}
