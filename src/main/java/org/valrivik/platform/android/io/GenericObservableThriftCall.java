/*
 * Turns a Thrifty method call into an RxJava observable that runs the HTTP request on the io
 * scheduler, retries with silent authentication when an exception or the response signals an auth
 * failure, and delivers the mapped result on the main thread. Once setCacheMode is called, a local
 * cache can emit a stored response before the network one, or ride along in the error when the
 * network fails. The observable is memoized with cache(), so one run serves all subscribers until
 * invalidateCache or modifyCache swaps it. A BehaviorSubject reports whether a run is active, and
 * a shared CompositeSubscription lets cancelOnUnsubscribe abort OkHttp calls in flight.
 */
package org.valrivik.platform.android.io;

import android.content.Context;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.ThrowableSupplier;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.service.MethodCall;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.valrivik.platform.android.cache.CacheRefreshError;
import org.valrivik.platform.android.cache.FromCacheBecauseError;
import org.valrivik.platform.android.cache.ThriftyCacheUsageMode;
import org.valrivik.platform.android.cache.ThriftyCacher;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.errors.AuthenticationError;
import org.valrivik.platform.android.utils.lambdas.ThrowingBiFunction;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class GenericObservableThriftCall<T, O> {
    // Read timeouts per method call class name
    private final static Map<String, Integer> READ_TIMEOUT_MILLIS_PER_CALL = new HashMap<>();

    /**
     * Shared by all instances; keys have the form pluginId__variant__methodName, so pluginId p,
     * variant v and method getNews are looked up as p__v__getNews, and a match replaces the HTTP
     * request entirely.
     */
    private final static Map<String, ThrowingBiFunction<GlobalContext, MethodCall, Object, IOException>> CALL_INTERCEPTORS = new HashMap<>();

    private final Observable<O> observableCall;
    /**
     * What subscribeToData really subscribes to: either a replaying cache() of observableCall or a
     * fixed value set by modifyCache.
     */
    private Observable<O> observableCallCache;
    /**
     * Starts at false, turns true when a run begins and false in its finally block.
     */
    private BehaviorSubject<Boolean> workingStateSubject = BehaviorSubject.create(false);
    /**
     * Stays null until setCacheMode, and every cache read and write below is skipped while it is
     * null.
     */
    private ThriftySerializer<T> serializer = null;
    private boolean authenticatedData = false;
    private ThriftyCacheUsageMode cacheMode = ThriftyCacheUsageMode.USE_CACHE_ON_ERROR;
    /**
     * By default nothing is written to the cache, every cached file is accepted, and no response
     * counts as an auth error.
     */
    private Function<T, Boolean> keepInCacheCondition = o -> false;
    private Function<File, Boolean> useCachedObjectCondition = o -> true;
    private Function<T, Boolean> checkAuthError = t -> false;

    /**
     * Holds one CompositeSubscription per active run; clearing it unsubscribes those, which
     * cancels their registered OkHttp calls.
     */
    private final CompositeSubscription onCancelActions = new CompositeSubscription();

    public GenericObservableThriftCall(
            final Context context,
            final ThrowableSupplier<MethodCall<T>, IOException> callFactory,
            final ThriftRequestInfo requestInfo,
            final Function<T, Boolean> checkError,
            final Func1<T, O> responseTransformer,
            final Object requestArg) {

        this.observableCall = Observable.create((Observable.OnSubscribe<T>) subscriber -> {
            // Each OkHttp call of this run is registered here, so cancelOnUnsubscribe() can cancel
            // every request this instance started, including silent-auth ones. The run's entry is
            // dropped when it ends.
            final CompositeSubscription runCancelActions = new CompositeSubscription();
            onCancelActions.add(runCancelActions);
            // Once runCancelActions has been unsubscribed, RxJava unsubscribes anything added to
            // it right away, so a call registered after a cancel in this run is cancelled as soon
            // as it registers.
            final Consumer<Call> callPreprocessor = call -> runCancelActions.add(Subscriptions.create(call::cancel)); // OkHttp cancel

            final String authToken =
                    ((GlobalContext) context.getApplicationContext())
                        .getRefreshToken(requestInfo.variant());

            // For authenticated data the refresh token's hash is passed to each cache read and
            // write of this run; it is null otherwise or when there is no token, and it is taken
            // before any silent auth below.
            final Integer authTokenHash =
                    (authenticatedData) && authToken != null
                            ? authToken.hashCode()
                            : null;

            MethodCall<T> call = null;
            T responseCached = null;
            T responseFinal = null;
            try {
                call = callFactory.get();
                Timber.v("CALL STARTED %s", getClass().getSimpleName());
                workingStateSubject.onNext(true);

                // Try to get the response from the cache
                if (serializer != null && cacheMode == ThriftyCacheUsageMode.EMIT_TWICE) {
                    responseCached =
                            ThriftyCacher.readCache(
                                    context, serializer,
                                    call, requestInfo, authTokenHash,
                                    requestArg, useCachedObjectCondition
                            );

                    if (responseCached != null) {
                        subscriber.onNext(responseCached);
                    }
                }


                GlobalContext appCtx = (GlobalContext) context.getApplicationContext();

                boolean reauthenticate = false;

                // The test runs before the decrement, so attempts see 10, 9, ..., 1: at most ten
                // service calls, with a silent auth before each of the last nine. After a failed
                // tenth attempt the counter is 0 and the error below is thrown.
                for (int numRemainingAuthAttempts = 10; numRemainingAuthAttempts-- > 0; ) {
                    // Handle the authentication
                    if (reauthenticate) {
                        appCtx.performSilentAuth(
                                requestInfo.variant(),
                                callPreprocessor,
                                requestInfo.authCapturer());
                    }
                    try {
                        // Call the service!
                        responseFinal =
                                executeThriftCall(appCtx, call, requestInfo, callPreprocessor, context);

                        // A normal response can still ask for reauthentication through
                        // checkAuthError; an AuthenticationError from the call does the same.
                        reauthenticate = checkAuthError.apply(responseFinal);
                    } catch (AuthenticationError error) {
                        reauthenticate = true;
                    }

                    if (!reauthenticate) {
                        break;
                    }

                    // Give up once all attempts have been used
                    if (numRemainingAuthAttempts <= 0) {
                        throw new AuthenticationError();
                    }
                }

                // Handle the caching
                if (serializer != null && keepInCacheCondition.apply(responseFinal)) {
                    ThriftyCacher.writeCache(
                            context, serializer, call, requestInfo,
                            authTokenHash, requestArg, responseFinal
                    );
                }

                // A rejected response becomes an IOException, which takes the cache fallback path
                // below.
                if (checkError.apply(responseFinal)) {
                    throw new IOException("checkError returned true");
                }

                // Avoid emitting the network data if it was the same as the cached data
                // Note: the objects must implement equals for this
                if (responseCached == null || !responseCached.equals(responseFinal)) {
                    subscriber.onNext(responseFinal);
                }
                subscriber.onCompleted();

            } catch (AuthenticationError e) {
                // Authentication failures skip the cache fallback and go straight to the
                // subscriber.
                subscriber.onError(e);
            } catch (IOException e) {
                Exception error = e;
                // If the error implies that we should not rely on the data from the
                // server, we can back off to the corresponding local cached data instead.
                if (serializer != null && cacheMode == ThriftyCacheUsageMode.USE_CACHE_ON_ERROR) {
                    // A null call means callFactory itself threw, so there is no request to look
                    // up in the cache.
                    if (call == null) {
                        Timber.e(e, "WTF method call factory crashed and we are supposed to use the cache?");
                    } else {
                        T cachedOnError =
                                ThriftyCacher.readCache(
                                        context, serializer,
                                        call, requestInfo, authTokenHash,
                                        requestArg, useCachedObjectCondition
                                );

                        if (cachedOnError != null) {
                            // The cached response is passed through responseTransformer here, on
                            // the io thread, because an error bypasses the map step at the end of
                            // the chain.
                            error = new FromCacheBecauseError(e, responseTransformer.call(cachedOnError));
                        }
                    }
                }

                // responseCached is set only in EMIT_TWICE mode and cachedOnError only in
                // USE_CACHE_ON_ERROR mode, so at most one of the two wrappers applies.
                subscriber.onError(responseCached != null ? new CacheRefreshError(error, responseTransformer.call(responseCached)) : error);
            } finally {
                // Runs on success and failure alike, so the working state returns to false and the
                // run's cancel entry is dropped.
                onCancelActions.remove(runCancelActions);
                workingStateSubject.onNext(false);
                Timber.v("CALL FINISHED %s", getClass().getSimpleName());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .<O>map(responseTransformer);

        // Builds the first replaying observable; without it subscribeToData would find
        // observableCallCache null.
        invalidateCache();
    }

    /**
     * Calling this enables caching: the adapter builds the serializer every cache path needs, and
     * authenticatedData decides whether the token hash is passed to each cache access.
     */
    public void setCacheMode(ThriftyCacheUsageMode cacheMode, Adapter<T, ? extends StructBuilder<T>> adapter, boolean authenticatedData) {
        this.cacheMode = cacheMode;
        this.authenticatedData = authenticatedData;
        serializer = new ThriftySerializer<>(adapter);
    }

    public void setKeepInCacheCondition(Function<T, Boolean> condition) {
        keepInCacheCondition = condition;
    }

    public void setUseCachedObjectCondition(Function<File, Boolean> condition) {
        useCachedObjectCondition = condition;
    }

    public void setCheckAuthError(Function<T, Boolean> condition) {
        checkAuthError = condition;
    }

    /**
     * Runs one Thrift call synchronously on the calling thread; HTTP and decoding failures surface
     * as IOException.
     */
    public static <T> T executeThriftCall(
            final GlobalContext appCtx,
            final MethodCall<T> methodCall,
            final ThriftRequestInfo requestInfo,
            final Consumer<Call> callPreprocessor,
            final Context processingAppCtx) throws IOException {

        // Check the interceptor
        ThrowingBiFunction<GlobalContext, MethodCall, Object, IOException> callInterceptor =
            CALL_INTERCEPTORS.get(
                requestInfo.pluginId() + "__" +
                requestInfo.variant() + "__" +
                ThriftRequestBody.getMethodName(methodCall));

        if (callInterceptor != null) {
            // The interceptor result is cast unchecked to T, and callPreprocessor never receives a
            // Call here, so there is nothing to cancel.
            return (T) callInterceptor.apply(appCtx, methodCall);
        }

        Request request = new Request.Builder()
                .url(ValriVikHttpClient.DUMMY_URL)
                .tag(requestInfo)
                .post(new ThriftRequestBody<>(methodCall, 0))
                .build();

        OkHttpClient client = ValriVikHttpClient.get(appCtx);

        Integer readTimeoutMillis = READ_TIMEOUT_MILLIS_PER_CALL.get(methodCall.getClass().getName());

        // Lookup is by the exact runtime class name registered through setReadTimeoutMillisFor;
        // other calls keep the shared client's timeout.
        if (readTimeoutMillis != null) {
            client = client.newBuilder().readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS).build();
        }

        Call call = client.newCall(request);
        if (callPreprocessor != null) {
            // Registering before execute() lets a cancel from another thread abort this blocking
            // call.
            callPreprocessor.accept(call);
        }

        Response response = call.execute();

        if (!response.isSuccessful()) {
            // Closed here because the finally block below is not reached on this path.
            response.close();
            throw new IOException("Response status code was not OK; it is probably not Thrift");
        }

        StrictBinaryProtocol prot = new StrictBinaryProtocol(new ReceivingTransport(response.body().byteStream()));
        // Any decoding failure, checked or not, is wrapped in IOException so it reaches the
        // caller's cache fallback, and the body is closed either way.
        try {
            T answer = ThriftRequestBody.invokeReceive(methodCall, prot, prot.readMessageBegin());
            prot.readMessageEnd();
            return answer;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            response.body().close();
        }
    }



    /**
     * Later subscribers get newResult at once without a request, until invalidateCache restores
     * the network-backed observable.
     */
    public void modifyCache(O newResult) {
        observableCallCache = Observable.just(newResult);
    }

    public Subscription subscribeToWorkingStateChange(Observer<Boolean> subscriber) {
        return workingStateSubject
                .asObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void invalidateCache() {
        // cache() runs observableCall only on its first subscription and replays the outcome,
        // errors included, to later subscribers; a fresh cache() means the next subscription
        // starts a new request.
        this.observableCallCache = this.observableCall.cache();
    }

    public Subscription subscribeToData(Observer<O> subscriber) {
        // By default an error invalidates the cache, so later subscribers retry the request
        // instead of replaying the failure.
        return subscribeToData(subscriber, e -> invalidateCache());
    }

    // The data observable is cached; invalidateCache() resets it
    public Subscription subscribeToData(Observer<O> subscriber, Action1<Throwable> onError) {
        return this.observableCallCache
            .doOnError(onError)
            .subscribe(subscriber);
    }

    /**
     * clear() unsubscribes and removes the run entries but leaves onCancelActions itself usable,
     * so runs started afterwards are still tracked.
     */
    public Subscription cancelOnUnsubscribe() {
        // When this subscription is unsubscribed from, we will take that opportunity to cancel
        //   all of our ongoing network operations.

        return Subscriptions.create(() -> {
            // This will run on unsubscribe
            onCancelActions.clear();
        });
    }

    /**
     * The raw double cast lets interceptors typed for one call class share a single map; the key
     * must match the format built in executeThriftCall.
     */
    public static <U extends MethodCall, V> void setupInterceptor(String key, ThrowingBiFunction<GlobalContext, U, V, IOException> callInterceptor) {
        CALL_INTERCEPTORS.put(key, (ThrowingBiFunction<GlobalContext, MethodCall, Object, IOException>) (ThrowingBiFunction) callInterceptor);
    }

    public static void setReadTimeoutMillisFor(Class<? extends MethodCall> methodCall, int readTimeoutMillis) {
        READ_TIMEOUT_MILLIS_PER_CALL.put(methodCall.getName(), readTimeoutMillis);
    }
}
