package org.valrivik.plugin.dashboard.android;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedList;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.utils.ObjectUtils;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardServiceClient;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Shows a loading screen and redirects to the URL for the requested plugin
 */
public class DashboardRedicrectUrlFragment extends ValriVikFragment {

    private static final String PLUGIN_ID = "pluginId";
    private static final String REDIRECT_URL = "redirectUrl";

    private String pluginId = null;
    private String redirectUrl = null;

    private DashboardMainWorker worker = null;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ProgressBar progressBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        worker = ValriVikFragment.createOrGetWorker(this, DashboardMainWorker.class);

        final Uri dataUri = ObjectUtils.ifNotNull(this::getArguments,
                a -> a.getParcelable("DATA_URI"));
        // Both query parameters are optional. Without pluginId, onResume shows the error snack
        // bar.
        if (dataUri != null && getString(R.string.pc_scheme).equals(dataUri.getScheme())) {
            // called from within the ValriVik app
            if (dataUri.getQueryParameter(PLUGIN_ID) != null) {
                pluginId = dataUri.getQueryParameter(PLUGIN_ID);
            }
            if (dataUri.getQueryParameter(REDIRECT_URL) != null) {
                this.redirectUrl = dataUri.getQueryParameter(REDIRECT_URL);
            }
        } else if (dataUri != null && "applink.valrivik.org".equals(dataUri.getAuthority())) {
            // called through applink deep-linking
            final LinkedList<String> uriPath = new LinkedList<>(Arrays.asList(dataUri.getPath().split("/")));
            // The path must split into at least three pieces for the three removals below. For
            // "/https/foo/a/b" the split gives ["", "https", "foo", "a", "b"]: the leading empty
            // piece, the new scheme "https", the plugin name "foo", then the remaining path.
            if (uriPath.size() > 2) {
                uriPath.removeFirst();
                final String newScheme = uriPath.removeFirst();
                final String pluginName = uriPath.removeFirst();
                // Put an empty piece back in front so the join yields a leading slash, as in
                // "/a/b".
                uriPath.addFirst("");
                // "platform" maps to its own host. Any other name becomes
                // "<name>.plugin.valrivik.org", so "foo" gives "foo.plugin.valrivik.org".
                final String newAuthority = "platform".equals(pluginName) ? "platform.valrivik.org" : (pluginName + ".plugin.valrivik.org");
                final String newPath = TextUtils.join("/", uriPath);

                openUrlAndFinish(dataUri.buildUpon().path(newPath).scheme(newScheme).authority(newAuthority).toString());
            } else {
                // pluginId stays null here, so onResume shows the error snack bar instead of
                // making a request.
                Timber.e("Got an applink with bad format: %s", dataUri);
            }
        } else if (dataUri != null) {
            // Some other applink
            this.pluginId = "AppLink";
            this.redirectUrl = dataUri.toString();
        }


        // If the activity is hosting us in a dialog, make it closeable by touching on the darked out region
        safeCallOnParent(ValriVikActivity.class, a -> a.setFinishOnTouchOutside(true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sdk_2_operation_in_progress,
                container, false);
        TextView topText = view
                .findViewById(R.id.sdk_2_operation_name);
        View topButton = view
                .findViewById(R.id.sdk_2_operation_cancel);
        progressBar = view
                .findViewById(R.id.sdk_2_operation_progress);

        topText.setText(R.string.sdk_one_moment_please);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        topButton.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribe while paused. onResume calls updateDisplay again, which issues a fresh
        // request.
        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pluginId != null) {
            updateDisplay();
        } else {
            showErrorRetrySnackBar(null);
        }
    }


    // At resume time is where we determine the data required by the view and connect the
    // request to the worker
    private void updateDisplay() {
        // Drop earlier subscriptions so that retries do not stack duplicate observers.
        subscriptions.clear();

        // Create the request object to send to the server
        final DashboardPluginUrlRequest req = new DashboardPluginUrlRequest.Builder()
                .pluginId(pluginId)
                .redirectUrl(redirectUrl)
                .build();

        final ObservableThriftCall<DashboardPluginUrlResponse> call =
                worker.methodCall(DashboardServiceClient.GetPluginUrlCall.class, req);

        RequestObserver<DashboardPluginUrlResponse> observer = new RequestObserver<DashboardPluginUrlResponse>() {
            // Called when the error snack bar in pressed
            @Override
            public void onErrorRetry() {
                updateDisplay();
            }

            // Open the URL returned by the server
            @Override
            public void onNext(DashboardPluginUrlResponse resp) {
                openUrlAndFinish(resp.pluginUrl);
            }
        };
        subscriptions.add(call.subscribeToData(observer));

        // Show progress while the request is running
        subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(progressBar)));
    }

    private void openUrlAndFinish(String pluginUrl) {
        safeCallOnParent(ValriVikActivity.class, a -> {
            a.openUrl(pluginUrl);
            // Finish after opening, so the loading screen does not stay behind the opened URL.
            a.finish();
        });
    }
}
