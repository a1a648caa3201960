/*
 * Base class for plain HTTP calls: subclasses build an OkHttp Request and parse the Response, and
 * execute sends the request synchronously through the app's shared client. execute blocks on the
 * network, so it must not run on the main thread.
 */
package org.valrivik.platform.android.io;

import android.content.Context;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.valrivik.platform.android.core.GlobalContext;

/**
 * A plain HTTP call to the /raw endpoint of the plugin of the subclass's package. The request is
 * built for ValriVikHttpClient.DUMMY_URL and tagged with this call, which routes it.
 */
public abstract class RawMethodCall<Req, Resp> {
    private final Context context;
    private final Req request;

    public RawMethodCall(Context context, Req request) {
        this.context = context;
        this.request = request;
    }

    public Context getContext() {
        return context;
    }

    public Req getRequest() {
        return request;
    }

    public abstract Request buildRequest();

    public abstract Resp handleResponse(Response response) throws IOException;

    public Resp execute() throws IOException {
        Request built = buildRequest();
        // buildRequest() gives null when there is nothing to send
        if (built == null) {
            throw new IOException("Nothing to send");
        }
        // The tag is keyed by RawMethodCall.class rather than the subclass, so whatever reads it
        // needs only that one key to find this call.
        Request tagged = built.newBuilder().tag(RawMethodCall.class, this).build();
        // The cast requires the application to be GlobalContext.
        GlobalContext appCtx = (GlobalContext) context.getApplicationContext();
        // try-with-resources closes the response once handleResponse returns, so the handler must
        // read everything it needs from the body before returning.
        try (Response response = ValriVikHttpClient.get(appCtx).newCall(tagged).execute()) {
            return handleResponse(response);
        }
    }
}
