/*
 * Makes every test class share one local StubServer: the first runner constructed starts it and
 * sets the two system properties that carry its REST and socket addresses. createClassLoaderConfig
 * keeps the server's classes, Jackson and the runner itself out of Robolectric's sandbox loader,
 * so every test sees that same instance.
 */
package de.velvetec.flirtwiese;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric runner that starts the stand-in backend (stubs/server) once per JVM, outside the
 * Android sandbox, and points the program's server setting at it before the Application starts.
 */
public class FlirtTestRunner extends RobolectricTestRunner
{
    public static StubServer server;

    public FlirtTestRunner(Class<?> testClass) throws InitializationError
    {
        super(testClass);
        // Locking on the class makes the null check and the start happen once, even if runners are
        // built concurrently.
        synchronized (FlirtTestRunner.class)
        {
            if (server == null)
            {
                try
                {
                    server = StubServer.start(0, 0);
                }
                catch (java.io.IOException e)
                {
                    throw new InitializationError(e);
                }
                System.setProperty("flirtwiese.serverBaseUrl", "http://127.0.0.1:" + server.getRestPort() + "/api");
                System.setProperty("flirtwiese.serverSocketBaseUrl", "http://127.0.0.1:" + server.getSocketPort() + "/");
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
    {
        // Classes left unacquired come from the ordinary class loader, so the static server field
        // and the Jackson types the server returns are the same classes inside the sandbox and
        // out.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("com.fasterxml.jackson")
                .doNotAcquireClass(FlirtTestRunner.class.getName())
                .build();
    }
}
