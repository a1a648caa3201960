/*
 * Hands out one lazily built OkHttpClient whose interceptor sends requests for the placeholder
 * host on to the backend and adds the session header. get stores the latest GlobalContext on every
 * call but builds the client only the first time. intercept later reads that stored context to
 * look up the session, so get must have run before any request goes out. A Thrift request's tag
 * supplies the plugin id and the session variant; for any other request, the class of the
 * RawMethodCall tag gives the plugin id through getPluginId. A 401 response is closed and raised
 * as AuthenticationError.
 */
package org.valrivik.platform.android.io;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.errors.AuthenticationError;

/**
 * The shared OkHttp client. Requests made for DUMMY_URL are sent to the backend: Thrift calls
 * (tagged with a ThriftRequestInfo) to /thrift/{pluginId}, raw calls (tagged with their
 * RawMethodCall) to /raw/{pluginId}, keeping the query.
 */
public class ValriVikHttpClient {
    public static final String DUMMY_URL = "http://dummy.valrivik.invalid/";

    private static final String SESSION_HEADER = "X-ValriVik-Session";
    private static final String PLUGIN_PACKAGE_PREFIX = "org.valrivik.plugin.";

    private static OkHttpClient client = null;
    // The latest application context, so the client built once never reads a stale one
    private static volatile GlobalContext appContext = null;

    public static String getBackendUrl() {
        // The backend address comes from the valrivik.backend system property. One trailing slash
        // is cut, so appended paths that start with a slash never give a double slash: host:8080/
        // becomes host:8080.
        String url = System.getProperty("valrivik.backend", "http://localhost:8080");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static synchronized OkHttpClient get(GlobalContext appCtx) {
        appContext = appCtx;
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(ValriVikHttpClient::intercept)
                    .build();
        }
        return client;
    }

    /**
     * The plugin id of a class in org.valrivik.plugin.{pluginId}.*
     */
    public static String getPluginId(Class<?> cls) {
        // The id is the package segment right after the prefix:
        // org.valrivik.plugin.camipro.android.X leaves camipro.android.X, and cutting at the first
        // dot gives camipro.
        String rest = cls.getName().substring(PLUGIN_PACKAGE_PREFIX.length());
        return rest.substring(0, rest.indexOf('.'));
    }

    private static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        ThriftRequestInfo requestInfo =
                request.tag() instanceof ThriftRequestInfo ? (ThriftRequestInfo) request.tag() : null;
        Request.Builder builder = request.newBuilder();

        if (request.url().host().equals(HttpUrl.get(DUMMY_URL).host())) {
            String path = requestInfo != null
                    ? "/thrift/" + requestInfo.pluginId()
                    : "/raw/" + getPluginId(request.tag(RawMethodCall.class).getClass());
            // Only the host and path are replaced; the original encoded query is copied onto the
            // backend URL.
            builder.url(HttpUrl.get(getBackendUrl() + path).newBuilder()
                    .encodedQuery(request.url().encodedQuery())
                    .build());
        }

        // Raw requests use the session of variant null
        String session = appContext.getSession(requestInfo != null ? requestInfo.variant() : null);
        if (session != null) {
            builder.header(SESSION_HEADER, session);
        }

        Response response = chain.proceed(builder.build());
        if (response.code() == 401) {
            response.close();
            throw new AuthenticationError();
        }
        return response;
    }
}
