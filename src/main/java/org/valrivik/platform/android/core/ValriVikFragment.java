/*
 * Base screen class that reaches its hosting ValriVikActivity for workers and snack bars, shares
 * the app's single Picasso, and logs screen views and events through Timber. RequestObserver turns
 * call errors into UI: it first passes any value carried inside a cache error to onNext, so the
 * screen still shows data, and then reports the failure through onGenericError.
 */
package org.valrivik.platform.android.core;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.annimon.stream.function.Consumer;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import org.valrivik.platform.android.cache.CacheRefreshError;
import org.valrivik.platform.android.cache.FromCacheBecauseError;
import org.valrivik.platform.android.io.ValriVikHttpClient;

import rx.Observer;

import timber.log.Timber;

/**
 * Base of the screens, hosted by ValriVikActivity.
 */
public class ValriVikFragment extends Fragment {
    /**
     * Read once in onCreate from the current night-mode configuration.
     */
    protected boolean isDark;

    /**
     * Static so it can be called with any fragment; the cast requires the fragment to be attached
     * to a ValriVikActivity.
     */
    public static <W extends ValriVikWorker> W createOrGetWorker(ValriVikFragment fragment, Class<W> workerClass) {
        return ((ValriVikActivity) fragment.getActivity()).createOrGetWorker(workerClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDark = getGlobalContext().isDark();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screens that keep the default null name are not logged.
        if (provideScreenName() != null) {
            Timber.i("Screen %s", provideScreenName());
        }
    }

    /**
     * The name under which the screen is tracked, or null for none.
     */
    protected String provideScreenName() {
        return null;
    }

    protected void trackEvent(String action, String label) {
        Timber.i("Event %s %s %s", provideScreenName(), action, label);
    }

    /**
     * Runs the action only while the fragment is attached to an activity of that class.
     */
    protected <P> void safeCallOnParent(Class<P> parentClass, Consumer<P> action) {
        // isInstance is false for a null activity, so a detached fragment skips the action without
        // error.
        if (parentClass.isInstance(getActivity())) {
            action.accept(parentClass.cast(getActivity()));
        }
    }

    /**
     * The error snack bar; its Retry action is shown when retry is not null.
     */
    protected void showErrorRetrySnackBar(Runnable retry) {
        safeCallOnParent(ValriVikActivity.class, a -> a.showErrorRetrySnackBar(retry));
    }

    /**
     * The string resource of that name, or null when there is none.
     */
    protected String getString(String name) {
        // getIdentifier returns 0 when no string resource has this name; 0 is never a valid
        // resource id, so it maps to null.
        int id = getResources().getIdentifier(name, "string", getContext().getPackageName());
        return id == 0 ? null : getString(id);
    }

    /**
     * One Picasso for the app, loading through the shared HTTP client.
     */
    protected Picasso getPicasso() {
        GlobalContext globalContext = getGlobalContext();
        // Built on first use and stored on the application, so every fragment shares one Picasso
        // and its HTTP client.
        if (globalContext.picasso == null) {
            globalContext.picasso = new Picasso.Builder(globalContext)
                    .downloader(new OkHttp3Downloader(ValriVikHttpClient.get(globalContext)))
                    .build();
        }
        return globalContext.picasso;
    }

    /**
     * The raw endpoint of the plugin this fragment belongs to.
     */
    protected Uri.Builder buildPicassoRawUri() {
        // The plugin id is derived from this fragment's runtime class, so each subclass addresses
        // its own plugin's raw endpoint.
        return Uri.parse(ValriVikHttpClient.getBackendUrl() + "/raw/" + ValriVikHttpClient.getPluginId(getClass())).buildUpon();
    }

    private GlobalContext getGlobalContext() {
        return (GlobalContext) requireContext().getApplicationContext();
    }

    /**
     * Receives the responses of ValriVikActivity.performGenericCall together with the extras
     * passed to that call.
     */
    public interface GenericCallHandler<T> {
        void onResponse(Bundle callArgs, T response);
    }

    /**
     * Observes a call for the screen: a value served from the cache because of an error still
     * reaches onNext, then the error goes to onGenericError, which shows the error snack bar.
     */
    public abstract class RequestObserver<T> implements Observer<T> {
        @Override
        public abstract void onNext(T t);

        /**
         * Empty by default; the snack bar still shows a Retry action, because onGenericError
         * always passes a non-null method reference.
         */
        public void onErrorRetry() {
        }

        /**
         * The default shows nothing unless the fragment is attached to a ValriVikActivity.
         */
        public void onGenericError(Throwable e) {
            showErrorRetrySnackBar(this::onErrorRetry);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Timber.e(e, "Request failed");
            // The unchecked cast relies on the carried value having the observed type T.
            if (e instanceof FromCacheBecauseError) {
                onNext((T) ((FromCacheBecauseError) e).getValue());
            } else if (e instanceof CacheRefreshError) {
                onNext((T) ((CacheRefreshError) e).getValue());
            }
            // Runs for every error, including after a cached value was delivered, so the user sees
            // both the data and the snack bar.
            onGenericError(e);
        }
    }
}
