/*
 * A JUnit rule around each test: before() starts a BackendStub on a system-chosen free port (port
 * 0) and publishes its URL in the valrivik.backend property. after() stops it and clears the
 * property, so a test that repoints the property does not affect the next.
 */
package org.valrivik;

import org.junit.rules.ExternalResource;
import org.valrivik.stubs.BackendStub;

/**
 * Starts the backend stand-in on a free port for each test and points the backend setting at it.
 */
public class BackendRule extends ExternalResource {
    public BackendStub stub;

    @Override
    protected void before() throws Throwable {
        stub = BackendStub.start(0);
        System.setProperty("valrivik.backend", stub.url());
    }

    @Override
    protected void after() {
        stub.stop();
        System.clearProperty("valrivik.backend");
    }
}
