/*
 * Shows a confirmation screen for single sign-on. It reads a request key from the "DATA_URI"
 * argument, asks the AuthWorker for the service description, and shows the service name with Yes
 * and No buttons. Yes sends a PerformSsoCall through the parent ValriVikActivity, tagged with
 * SSO_CALL_REQUEST_ID. The handler registered under that ID in onActivityCreated then opens the
 * returned redirect URL, or on INVALID_SESSION opens the original URI in the first installed
 * browser from a fixed list. The description request follows the resume/pause cycle through a
 * CompositeSubscription that updateDisplay clears before subscribing again.
 */
package org.valrivik.plugin.authentication.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.Arrays;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.authentication.thrift.AuthStatusCode;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoDescriptionResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoResponse;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SsoFragment extends ValriVikFragment {
    /**
     * Links the call started by the Yes button to the handler set up in onActivityCreated; both
     * use this key so the response reaches that handler.
     */
    private final static String SSO_CALL_REQUEST_ID = "SSO_CALL_REQUEST_ID";

    // Our worker for sso-related actions
    private AuthWorker worker;

    // Recycled pile of subscriptions
    private CompositeSubscription subscriptions = new CompositeSubscription();
    // Loading/retry feedback
    private ColorfulSwipeRefreshLayout pullRefreshLayout = null;

    // This variable holds the authentication token of the request
    private String authenticationToken;

    @Override
    protected String provideScreenName() {
        return "/authentication/sso";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up by class, so the same worker type serves the description call here and the
        // PerformSsoCall issued through performGenericCall.
        this.worker = ValriVikFragment.createOrGetWorker(this, AuthWorker.class);

        Uri data = getArguments().getParcelable("DATA_URI");
        // authenticationToken stays null when the URI or its requestkey parameter is missing, and
        // is then passed as is to the request builder.
        if (data != null && data.getQueryParameter("requestkey") != null) {
            // We read the authenticationToken from the parameter "requestkey"
            this.authenticationToken = data.getQueryParameter("requestkey");
        }
        Timber.v("SsoFragment.onCreate " + getArguments().getString("INTENT_ACTION") + " " + data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        pullRefreshLayout.addView(inflater.inflate(R.layout.auth_sso_frag, container, false));
        // Pull-to-refresh is disabled, so the layout's indicator is driven only by the call's
        // working state in updateDisplay.
        pullRefreshLayout.setEnabled(false);
        return pullRefreshLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered on the parent activity under SSO_CALL_REQUEST_ID, so the PerformSsoCall
        // started by the Yes button delivers its AuthenticationSsoResponse here.
        safeCallOnParent(ValriVikActivity.class, activity -> activity.setupGenericCallHandler(SSO_CALL_REQUEST_ID,
                new GenericCallHandler<AuthenticationSsoResponse>() {

                    @Override
                    public void onResponse(Bundle callArgs, AuthenticationSsoResponse response) {
                        if (response.statusCode == AuthStatusCode.INVALID_SESSION) {
                            // The service actually does not support SSO

                            // Try to open the link directly in one of the known browsers
                            safeCallOnParent(ValriVikActivity.class, activity -> {

                                Uri data = getArguments().getParcelable("DATA_URI");

                                boolean openedInBrowser = false;
                                // Browsers are tried in list order, and the loop stops at the
                                // first one whose launch does not throw ActivityNotFoundException.
                                // For example, with no Chrome installed the first attempt fails
                                // and is logged, and the next package in the list is tried.
                                for (String browserPackage : Arrays.asList("com.android.chrome", "com.google.android.browser", "com.android.browser", "com.sec.android.app.sbrowser")) {
                                    try {
                                        forceOpenInBrowser(activity, data, browserPackage);
                                        openedInBrowser = true;
                                        break;
                                    } catch (ActivityNotFoundException e) {
                                        Timber.w(e, "Could not find browser " + browserPackage);
                                    }
                                }

                                if (openedInBrowser) {
                                    // If we opened a browser, we close this screen
                                    activity.onBackPressed();
                                } else {
                                    Timber.e("Service does not allow SSO, but we could not find any browser to perform authentication");
                                    // Shows the retry snackbar with no argument when every browser
                                    // in the list failed.
                                    showErrorRetrySnackBar(null);
                                }
                            });

                        } else {
                            // The service supports SSO: open the redirect URL
                            safeCallOnParent(ValriVikActivity.class, activity -> {
                                // Any status other than INVALID_SESSION lands here, and the
                                // response's redirectUrl is opened as is.
                                activity.openUrl(response.redirectUrl);

                                // Then close this screen
                                activity.onBackPressed();
                            });
                        }
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume subscribes again, so a description that arrives meanwhile is shown then.
        subscriptions.clear();
    }

    private void updateDisplay() {
        // Dropping earlier subscriptions first keeps repeated calls (from onResume or
        // onErrorRetry) from stacking observers on the same layout.
        subscriptions.clear();

        // The same request object is reused below for the PerformSsoCall, so both calls carry the
        // same request code.
        final AuthenticationSsoRequest req = new AuthenticationSsoRequest.Builder()
                .requestCode(authenticationToken)
                .build();

        // Create a call to get the service description as an observable
        final ObservableThriftCall call = worker.methodCall(
                AuthenticationServiceClient.GetServiceDescriptionCall.class,
                req);


        final RequestObserver observer = new RequestObserver<AuthenticationSsoDescriptionResponse>() {
            @Override
            public void onErrorRetry() {
                // A retry rebuilds the call and subscribes again through this same method.
                updateDisplay();
            }

            @Override
            public void onNext(final AuthenticationSsoDescriptionResponse resp) {
                Timber.v("resp: " + resp);

                Timber.v("SsoFragment.updateDisplay " + resp.serviceName);


                // The service name is substituted into a string resource that is then rendered
                // with StringUtils.fromHtml, so markup in the resource is interpreted.
                String serviceDescription = getString(R.string.sdk_auth_log_in_to, resp.serviceName);

                final View serviceNameView = pullRefreshLayout.findViewById(R.id.auth_sso_service_name);
                final View yesButtonView = pullRefreshLayout.findViewById(R.id.auth_sso_button_yes);
                final View noButtonView = pullRefreshLayout.findViewById(R.id.auth_sso_button_no);
                // The name and both buttons are made visible here, only after a description has
                // arrived.
                serviceNameView.setVisibility(View.VISIBLE);
                yesButtonView.setVisibility(View.VISIBLE);
                noButtonView.setVisibility(View.VISIBLE);

                ((TextView) serviceNameView).setText(StringUtils.fromHtml(serviceDescription));

                // Click listeners are set again for each description received, replacing earlier
                // ones, and capture this response's serviceName for tracking.
                yesButtonView.setOnClickListener(v -> {
                    trackEvent("Yes", resp.serviceName);

                    // Perform sso request
                    safeCallOnParent(ValriVikActivity.class, activity -> activity
                            .performGenericCall(AuthWorker.class,
                                    AuthenticationServiceClient.PerformSsoCall.class,
                                    req,
                                    SSO_CALL_REQUEST_ID,
                                    null));
                });

                noButtonView.setOnClickListener(v -> {
                    trackEvent("No", resp.serviceName);

                    // Go back
                    safeCallOnParent(ValriVikActivity.class, ValriVikActivity::onBackPressed);
                });
            }
        };

        // Both subscriptions go into the composite, so clear() in onPause or updateDisplay cancels
        // the loading indicator and the data observer together.
        subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));
        subscriptions.add(call.subscribeToData(observer));
    }

    private void forceOpenInBrowser(Activity activity, Uri data, String browserPackage) {
        // The package is compared with the chrome constant, which matches the first entry in the
        // onActivityCreated list; any other package takes the plain Intent branch.
        if (chrome.equals(browserPackage)) {
            // Chrome is opened with a CustomTabsIntent instead of a normal Intent
            final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            // Color the toolbars with the theme colors
            intentBuilder.setToolbarColor(ThemeUtils.getThemeColor(activity, R.attr.colorPrimary));
            intentBuilder.setSecondaryToolbarColor(ThemeUtils.getThemeColor(activity, R.attr.colorPrimaryDark));

            final CustomTabsIntent customTabsIntent = intentBuilder.build();

            customTabsIntent.intent.setPackage(browserPackage);
            // As with startActivity below, a package that is not installed surfaces as
            // ActivityNotFoundException, which the caller catches in order to move on to the next
            // browser.
            customTabsIntent.launchUrl(activity, data);
        } else {
            // A simple other browser: just use an Intent to open the URL
            final Intent intent = new Intent(Intent.ACTION_VIEW, data);
            // If the user has multiple browser apps installed, force it to use that one
            intent.setPackage(browserPackage);
            activity.startActivity(intent);
        }
    }


    /**
     * Declared after its use in forceOpenInBrowser, which works because static fields are
     * initialized before any instance method runs.
     */
    private static final String chrome = "com.android.chrome";
}
