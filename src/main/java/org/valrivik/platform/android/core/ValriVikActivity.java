/*
 * Single host activity: it adds one fragment to the content view, named either by an extra or by
 * manifest meta-data, and gives that fragment access to workers, generic calls, URL opening and
 * error snack bars. Workers live in a ViewModel and survive configuration changes, while call
 * handlers and subscriptions belong to this instance and end in onDestroy. startGenericActivity
 * chains new instances that carry the same variant extra forward.
 */
package org.valrivik.platform.android.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.microsoft.thrifty.service.MethodCall;

import java.util.HashMap;
import java.util.Map;

import org.valrivik.platform.android.R;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Hosts one ValriVikFragment: the class named by the FRAGMENT_CLASS extra, or else by the
 * "fragment" meta-data of the manifest component (activity-alias) the intent was resolved to.
 */
public class ValriVikActivity extends AppCompatActivity {
    /**
     * Public so callers building their own intent can name the fragment; the dialog and variant
     * keys are set only through startGenericActivity here.
     */
    public static final String FRAGMENT_CLASS = "FRAGMENT_CLASS";
    private static final String AS_DIALOG = "AS_DIALOG";
    private static final String ARG_VARIANT_KEY = "ARG_VARIANT_KEY";

    /**
     * Keeps the workers across recreation.
     */
    public static class WorkerHolder extends ViewModel {
        /**
         * The ViewModel keeps this map across configuration changes, so workers and the calls they
         * cache outlive a single activity instance.
         */
        private final Map<Class<?>, ValriVikWorker> workers = new HashMap<>();
    }

    /**
     * Not kept across recreation; each response looks up its handler by id when it arrives.
     */
    private final Map<String, ValriVikFragment.GenericCallHandler<?>> callHandlers = new HashMap<>();
    /**
     * Cleared in onDestroy so pending calls no longer deliver to a destroyed activity.
     */
    private final CompositeSubscription callSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate, because the theme has to be set before the
        // window is built.
        if (getIntent().getBooleanExtra(AS_DIALOG, false)) {
            setTheme(R.style.ValriVikDialogTheme);
        }
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has restored the fragment already
        if (savedInstanceState == null) {
            // The extras bundle doubles as the fragment's arguments, with the intent's data URI
            // and action added; both may be null.
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            args.putParcelable("DATA_URI", getIntent().getData());
            args.putString("INTENT_ACTION", getIntent().getAction());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, Fragment.instantiate(this, getFragmentClassName(), args))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() unsubscribes every pending call while leaving the composite itself usable.
        callSubscriptions.clear();
    }

    /**
     * The intent is resolved again rather than read from getComponentName(): under Robolectric an
     * activity started from a URI has the ValriVikActivity class as component, not the alias.
     */
    private String getFragmentClassName() {
        String fragmentClass = getIntent().getStringExtra(FRAGMENT_CLASS);
        if (fragmentClass != null) {
            return fragmentClass;
        }
        // Clearing the component makes the package manager match by action and data alone, limited
        // to this package, so it finds the alias declared in the manifest together with its
        // meta-data.
        Intent intent = new Intent(getIntent()).setComponent(null).setPackage(getPackageName());
        // The resolved component must carry meta-data with a fragment entry naming a fragment
        // class.
        return getPackageManager().resolveActivity(intent, PackageManager.GET_META_DATA).activityInfo.metaData.getString("fragment");
    }

    /**
     * One worker per class for this activity, kept across recreation.
     */
    public <W extends ValriVikWorker> W createOrGetWorker(Class<W> workerClass) {
        // NewInstanceFactory builds WorkerHolder through its no-argument constructor; the provider
        // returns the same holder for this activity until it is finished for good.
        Map<Class<?>, ValriVikWorker> workers = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(WorkerHolder.class).workers;
        W worker = workerClass.cast(workers.get(workerClass));
        if (worker == null) {
            try {
                worker = workerClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // attach runs before the worker is handed out, giving it the application context and
            // this activity's variant extra, which its calls need.
            worker.attach(getApplicationContext(), getIntent().getStringExtra(ARG_VARIANT_KEY));
            workers.put(workerClass, worker);
        }
        return worker;
    }

    public void setupGenericCallHandler(String id, ValriVikFragment.GenericCallHandler<?> handler) {
        callHandlers.put(id, handler);
    }

    /**
     * Runs the call on the worker and hands its response, with extras, to the handler set up
     * under id.
     */
    public <T> void performGenericCall(Class<? extends ValriVikWorker> workerClass, Class<? extends MethodCall<T>> callClass,
                                       Object request, String id, Bundle extras) {
        // The worker returns the same ObservableThriftCall for an equal call class and request, so
        // repeated calls with the same arguments share one observable.
        callSubscriptions.add(createOrGetWorker(workerClass).methodCall(callClass, request).subscribeToData(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Generic call %s failed", id);
                // Retry repeats the whole call with the same arguments and adds a new
                // subscription.
                showErrorRetrySnackBar(() -> performGenericCall(workerClass, callClass, request, id, extras));
            }

            // The handler is looked up by id each time a response arrives, not when the call
            // starts.
            @Override
            public void onNext(T response) {
                ((ValriVikFragment.GenericCallHandler<T>) callHandlers.get(id)).onResponse(extras, response);
            }
        }));
    }

    /**
     * Opens an app URI inside the app, any other URL in a browser.
     */
    public void openUrl(String url) {
        // Restricting the intent to this package first lets the app's own activities handle its
        // URIs; when none of them matches, the package is cleared so any app can open the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(getPackageName());
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setPackage(null);
        }
        startActivity(intent);
    }

    /**
     * Opens the fragment in a new ValriVikActivity of the same variant, hosted as a dialog when
     * asDialog; finishCurrent closes this activity once the new one is started.
     */
    public void startGenericActivity(Class<? extends Fragment> fragmentClass, Bundle extras, boolean asDialog, boolean finishCurrent) {
        // The variant extra is copied so the new activity's workers and storages use the same
        // variant; the extras are added afterwards and can override these keys.
        Intent intent = new Intent(this, ValriVikActivity.class)
                .putExtra(ARG_VARIANT_KEY, getIntent().getStringExtra(ARG_VARIANT_KEY))
                .putExtra(FRAGMENT_CLASS, fragmentClass.getName())
                .putExtra(AS_DIALOG, asDialog);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // finish() comes after startActivity, so this screen closes once the new one is launched
        // and back does not return to it.
        if (finishCurrent) {
            finish();
        }
    }

    void showErrorRetrySnackBar(Runnable retry) {
        // With a retry the bar stays until it is dismissed or its action is used; without one it
        // hides after the long duration.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.sdk_error,
                retry != null ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        if (retry != null) {
            snackbar.setAction(R.string.sdk_retry, v -> retry.run());
        }
        snackbar.show();
    }
}
