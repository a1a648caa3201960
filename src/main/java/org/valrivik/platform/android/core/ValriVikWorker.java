/*
 * Base class for workers that cache one ObservableThriftCall per call class and request, so
 * repeated subscriptions reuse the same call. ValriVikActivity builds workers reflectively and
 * calls attach before handing them out; methodCall needs that, since it reads the context and
 * variant that attach sets.
 */
package org.valrivik.platform.android.core;

import android.content.Context;

import com.microsoft.thrifty.service.MethodCall;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.javatuples.Pair;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.platform.android.io.ValriVikHttpClient;

/**
 * Base of the plugin workers: keeps one ObservableThriftCall per call class and request, for the
 * plugin of the subclass's package. ValriVikActivity calls attach() right after creating one.
 */
public class ValriVikWorker {
    /**
     * Keyed by call class and request, so the request's equals and hashCode decide whether two
     * calls are shared; entries are never removed.
     */
    private final Map<Pair<Class<?>, Object>, ObservableThriftCall<?>> calls = new HashMap<>();
    private Context context = null;
    private String variant = null;

    void attach(Context appContext, String variant) {
        // Reduced to the application context because the worker lives in a ViewModel that outlives
        // any single activity.
        this.context = appContext.getApplicationContext();
        this.variant = variant;
    }

    protected Context getContext() {
        return context;
    }

    public <T> ObservableThriftCall<T> methodCall(Class<? extends MethodCall<T>> callClass, Object request) {
        Pair<Class<?>, Object> key = new Pair<>(callClass, request);
        ObservableThriftCall<T> call = (ObservableThriftCall<T>) calls.get(key);
        if (call == null) {
            call = new ObservableThriftCall<>(
                    context,
                    () -> createMethodCall(callClass, request),
                    new ThriftRequestInfo(ValriVikHttpClient.getPluginId(getClass()), variant, null),
                    t -> false,
                    request);
            calls.put(key, call);
        }
        return call;
    }

    // Through the call's (request, callback) constructor
    private static <T> MethodCall<T> createMethodCall(Class<? extends MethodCall<T>> callClass, Object request) throws IOException {
        try {
            for (Constructor<?> constructor : callClass.getConstructors()) {
                // The first public constructor with two parameters is used, and its second
                // argument, the callback, gets null.
                if (constructor.getParameterTypes().length == 2) {
                    return (MethodCall<T>) constructor.newInstance(request, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures, including an exception thrown inside the constructor, are
            // wrapped in IOException, the only checked exception the factory may throw.
            throw new IOException(e);
        }
        throw new IOException("No (request, callback) constructor in " + callClass.getName());
    }
}
