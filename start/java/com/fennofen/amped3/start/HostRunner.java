package com.fennofen.amped3.start;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.StubServer;

/**
 * Runs the app under Robolectric with the server stand-in on this machine: the server starts once, on a free port,
 * before the app's Application, and the app's base-URL setting points at it. The server is shared with the sandbox,
 * so tests and the start reach its state through {@link #server()}.
 */
public class HostRunner extends RobolectricTestRunner {

    private static StubServer server;

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            server();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("amped.port", 0));
            System.setProperty("amped.baseUrl", server.baseUrl());
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server").doNotAcquireClass(HostRunner.class).build();
    }
}
