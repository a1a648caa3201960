/*
 * Each test gets a fresh backend stub through BackendRule and a ValriVikActivity hosting a plain
 * ValriVikFragment, then takes a worker from the activity and subscribes to its calls. done()
 * subscribes a Recorder and runs the main looper until the call completes or fails, so every
 * assertion sees a finished result. Tests move the backend by stopping the stub or repointing
 * valrivik.backend, and call invalidateCache() to send the next subscription back to the network.
 * The interceptor registry is static, so a test that sets an interceptor removes it in finally.
 */
package org.valrivik.platform.android.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.valrivik.BackendRule;
import org.valrivik.Launcher;
import org.valrivik.platform.android.cache.CacheRefreshError;
import org.valrivik.platform.android.cache.FromCacheBecauseError;
import org.valrivik.platform.android.cache.ThriftyCacheUsageMode;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.errors.AuthenticationError;
import org.valrivik.plugin.authentication.android.AuthWorker;
import org.valrivik.plugin.authentication.thrift.AuthStatusCode;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoResponse;
import org.valrivik.plugin.dashboard.android.DashboardMainWorker;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardServiceClient;
import org.valrivik.plugin.directory.android.DirectoryMainWorker;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;
import org.valrivik.plugin.survey.android.io.UploadPictureCall;
import org.valrivik.plugin.survey.android.io.UploadPictureRequest;

import okhttp3.ConnectionPool;

import rx.Observer;

/**
 * Thrift and raw calls as the app makes them: a worker of an activity started as the system
 * starts it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThriftCallTest {
    /**
     * Interceptor key for searchDirectory of the directory plugin, with a null variant.
     */
    private static final String SEARCH_KEY = "directory__null__searchDirectory";

    @Rule
    public BackendRule backend = new BackendRule();

    private ValriVikActivity activity;

    @Before
    public void startHost() {
        activity = Launcher.start(new Intent().putExtra(ValriVikActivity.FRAGMENT_CLASS, ValriVikFragment.class.getName())).get();
    }

    /** A result is replayed without the network until invalidateCache(); modifyCache replaces it; working state goes true then false. */
    @Test
    public void resultIsReplayedUntilInvalidated() {
        DirectoryMainWorker worker = activity.createOrGetWorker(DirectoryMainWorker.class);
        ObservableThriftCall<DirectorySearchResponse> call = worker.methodCall(DirectoryServiceClient.SearchDirectoryCall.class, search("Bergman"));
        // Equal requests return the same call object, so both callers share its kept result.
        assertSame(call, worker.methodCall(DirectoryServiceClient.SearchDirectoryCall.class, search("Bergman")));
        List<Boolean> states = new ArrayList<>();
        call.subscribeToWorkingStateChange(recorder(states));
        // The first state arrives on subscribing, before any data has been asked for.
        assertTrue(Launcher.runUntil(() -> states.size() == 1, 5000));

        Recorder<DirectorySearchResponse> first = done(call, new Recorder<>());
        assertEquals("Maja", first.values.get(0).results.get(0).firstName);
        assertTrue(Launcher.runUntil(() -> states.size() == 3, 5000));
        // The initial false, then true while the request runs, then false when it is done.
        assertEquals(List.of(false, true, false), states);

        // With the stub gone, a second subscription that still yields the same values proves they
        // came from memory.
        backend.stub.stop();
        assertEquals(first.values, done(call, new Recorder<>()).values);

        DirectorySearchResponse changed = new DirectorySearchResponse.Builder().status(DirectoryStatusCode.OK).results(new ArrayList<>()).build();
        call.modifyCache(changed);
        assertEquals(List.of(changed), done(call, new Recorder<>()).values);

        // Drops the kept value, so the next subscription goes to the stopped backend and fails.
        call.invalidateCache();
        Recorder<DirectorySearchResponse> after = done(call, new Recorder<>());
        assertTrue(after.values.isEmpty());
        assertTrue(after.error instanceof IOException);
    }

    /** An interceptor for "pluginId__variant__methodName" answers instead of the network. */
    @Test
    public void interceptorAnswersInsteadOfNetwork() {
        DirectorySearchResponse canned = new DirectorySearchResponse.Builder().status(DirectoryStatusCode.INVALID_REQUEST).results(new ArrayList<>()).build();
        // Stopped first, so a result can only come from the interceptor.
        backend.stub.stop();
        GenericObservableThriftCall.setupInterceptor(SEARCH_KEY, (GlobalContext ctx, DirectoryServiceClient.SearchDirectoryCall c) -> canned);
        try {
            ObservableThriftCall<DirectorySearchResponse> call = activity.createOrGetWorker(DirectoryMainWorker.class)
                    .methodCall(DirectoryServiceClient.SearchDirectoryCall.class, search("Almeida"));
            assertEquals(List.of(canned), done(call, new Recorder<>()).values);
        } finally {
            // Removed even when the assertion fails, because the registry outlives this test.
            GenericObservableThriftCall.setupInterceptor(SEARCH_KEY, null);
        }
    }

    /** A 401 leads to silent authentication, which keeps the session, and a retry that succeeds. */
    @Test
    public void unauthorizedCallAuthenticatesSilentlyAndRetries() {
        GlobalContext app = (GlobalContext) activity.getApplication();
        // There is no session before the call, so the first request goes out unauthenticated.
        assertNull(app.getSession(null));
        ObservableThriftCall<AuthenticationSsoResponse> call = activity.createOrGetWorker(AuthWorker.class)
                .methodCall(AuthenticationServiceClient.PerformSsoCall.class, new AuthenticationSsoRequest.Builder().requestCode("k-moodle-7f3a").build());
        AuthenticationSsoResponse response = done(call, new Recorder<>()).values.get(0);
        assertEquals(AuthStatusCode.OK, response.statusCode);
        assertTrue(response.redirectUrl.startsWith("https://moodle.valrivik.org/login/sso?token="));
        // The silent authentication stored both a session and a refresh token.
        assertNotNull(app.getSession(null));
        assertNotNull(app.getRefreshToken(null));
    }

    /** USE_CACHE_ON_ERROR hands the kept value over in a FromCacheBecauseError when the backend is down. */
    @Test
    public void cacheIsUsedOnError() {
        ObservableThriftCall<DirectorySearchResponse> call = activity.createOrGetWorker(DirectoryMainWorker.class)
                .methodCall(DirectoryServiceClient.SearchDirectoryCall.class, search("Bergstrom"));
        call.setCacheMode(ThriftyCacheUsageMode.USE_CACHE_ON_ERROR, DirectorySearchResponse.ADAPTER, false);
        // Keeps every response, whatever its content.
        call.setKeepInCacheCondition(r -> true);
        DirectorySearchResponse fresh = done(call, new Recorder<>()).values.get(0);

        backend.stub.stop();
        call.invalidateCache();
        Recorder<DirectorySearchResponse> offline = done(call, new Recorder<>());
        // The kept value arrives only inside the error, never through onNext.
        assertTrue(offline.values.isEmpty());
        assertTrue(offline.error instanceof FromCacheBecauseError);
        assertTrue(offline.error.getCause() instanceof IOException);
        assertEquals(fresh, ((FromCacheBecauseError) offline.error).getValue());
    }

    /** EMIT_TWICE emits the kept value, then the fresh one, or a CacheRefreshError carrying the kept one. */
    @Test
    public void emitTwiceShowsCacheThenNetwork() {
        ObservableThriftCall<DirectorySearchResponse> call = activity.createOrGetWorker(DirectoryMainWorker.class)
                .methodCall(DirectoryServiceClient.SearchDirectoryCall.class, search("Maja"));
        call.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, DirectorySearchResponse.ADAPTER, false);
        call.setKeepInCacheCondition(r -> true);
        DirectorySearchResponse old = new DirectorySearchResponse.Builder().status(DirectoryStatusCode.OK).results(new ArrayList<>()).build();
        // The interceptor seeds the cache with old and is removed before the real network call.
        GenericObservableThriftCall.setupInterceptor(SEARCH_KEY, (GlobalContext ctx, DirectoryServiceClient.SearchDirectoryCall c) -> old);
        try {
            done(call, new Recorder<>());
        } finally {
            GenericObservableThriftCall.setupInterceptor(SEARCH_KEY, null);
        }

        // Invalidation forces a network call, yet the kept old value is still emitted first.
        call.invalidateCache();
        Recorder<DirectorySearchResponse> twice = done(call, new Recorder<>());
        assertNull(twice.error);
        assertEquals(2, twice.values.size());
        assertEquals(old, twice.values.get(0));
        DirectorySearchResponse fresh = twice.values.get(1);
        // The backend's answer, which differs from the empty old value.
        assertEquals("Bergman", fresh.results.get(0).lastName);

        backend.stub.stop();
        call.invalidateCache();
        Recorder<DirectorySearchResponse> offline = done(call, new Recorder<>());
        // The refresh fails, so the error carries the last kept value, which is now fresh; any
        // values emitted before the error must equal it too.
        assertTrue(offline.error instanceof CacheRefreshError);
        assertEquals(fresh, ((CacheRefreshError) offline.error).getValue());
        offline.values.forEach(v -> assertEquals(fresh, v));
    }

    /** A status other than 2xx (the dashboard's 404 for an unknown plugin, a 500 with a body) or a reply that is not Thrift is an IOException, and its connection goes back to the pool. */
    @Test
    public void badStatusIsIOException() throws IOException {
        ObservableThriftCall<DashboardPluginUrlResponse> call = activity.createOrGetWorker(DashboardMainWorker.class)
                .methodCall(DashboardServiceClient.GetPluginUrlCall.class, new DashboardPluginUrlRequest.Builder().pluginId("no-such-plugin").build());
        Recorder<DashboardPluginUrlResponse> failed = done(call, new Recorder<>());
        assertTrue(failed.values.isEmpty());
        assertTrue(failed.error instanceof IOException);
        // A 404 must not be mistaken for an authentication failure.
        assertFalse(failed.error instanceof AuthenticationError);

        HttpServer other = startOtherServer();
        try {
            String base = "http://localhost:" + other.getAddress().getPort();
            // base answers 200 with a body that is not Thrift, and base + "/bad" answers 500.
            for (String url : List.of(base, base + "/bad")) {
                // Needs no cleanup here, because BackendRule clears the property after the test;
                // invalidateCache below makes the call reach the new address.
                System.setProperty("valrivik.backend", url);
                call.invalidateCache();
                assertTrue(done(call, new Recorder<>()).error instanceof IOException);
            }
        } finally {
            other.stop(0);
        }
        ConnectionPool pool = ValriVikHttpClient.get((GlobalContext) activity.getApplication()).connectionPool();
        // Every pooled connection being idle shows that each failed response released its
        // connection.
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }

    /** Raw calls: the survey upload returns the uuid; a body that is not JSON or a bad status is an IOException. */
    @Test
    public void pictureUploadReturnsUuid() throws IOException {
        File png = new File(activity.getCacheDir(), "picture.png");
        // Copied into the app's cache dir so the upload reads the picture through a file Uri.
        Files.copy(Paths.get("stubs", "data", "profile.png"), png.toPath());
        UploadPictureCall upload = new UploadPictureCall(activity, new UploadPictureRequest("form1", Uri.fromFile(png)));
        // fromString throws unless the returned id has the UUID form.
        assertNotNull(UUID.fromString(upload.execute().getUuid()));

        HttpServer other = startOtherServer();
        try {
            String base = "http://localhost:" + other.getAddress().getPort();
            System.setProperty("valrivik.backend", base);
            // 200 with "not json" must fail on parsing.
            assertUploadFails(upload);
            System.setProperty("valrivik.backend", base + "/bad");
            // A 500 whose body would parse as JSON must still fail, on its status.
            assertUploadFails(upload);
        } finally {
            other.stop(0);
        }
    }

    // Answers 200 with a body that is neither JSON nor Thrift, or under /bad a 500 whose body would parse as JSON.
    private static HttpServer startOtherServer() throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            // Any path under /bad/ gets the 500; every other path gets the 200.
            boolean bad = exchange.getRequestURI().getPath().startsWith("/bad/");
            byte[] body = (bad ? "{\"uuid\": \"u1\"}" : "not json").getBytes();
            // The length is given up front, so the body is sent with a fixed size.
            exchange.sendResponseHeaders(bad ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        return other;
    }

    private static void assertUploadFails(UploadPictureCall upload) {
        try {
            // Passes only on IOException; any other exception propagates, and a normal return
            // fails the test.
            upload.execute();
        } catch (IOException expected) {
            return;
        }
        throw new AssertionError("the upload should have failed");
    }

    private static DirectorySearchRequest search(String query) {
        return new DirectorySearchRequest.Builder().query(query).build();
    }

    private static <T> Recorder<T> done(GenericObservableThriftCall<?, T> call, Recorder<T> recorder) {
        call.subscribeToData(recorder);
        // Fails the test after 10 s with neither onCompleted nor onError.
        assertTrue(Launcher.runUntil(() -> recorder.completed || recorder.error != null, 10000));
        return recorder;
    }

    /**
     * Records only the working-state values; completion and errors are ignored.
     */
    private static Observer<Boolean> recorder(List<Boolean> states) {
        return new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean working) {
                states.add(working);
            }
        };
    }

    /**
     * Collects one subscription's emissions. error holds the last onError, and the test reads the
     * fields only after runUntil returns.
     */
    private static final class Recorder<T> implements Observer<T> {
        final List<T> values = new ArrayList<>();
        Throwable error;
        boolean completed;

        @Override
        public void onCompleted() {
            completed = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void onNext(T value) {
            values.add(value);
        }
    }
}
