/*
 * Drives the SSO screen under Robolectric by launching a view intent for the SSO URI with a
 * request key, against the backend stub held by BackendRule. Tests poll with Launcher.runUntil, up
 * to a timeout, for shown texts or for the activity finishing, then inspect the next started
 * intent through the activity's shadow. The cases are the Yes path, the browser fallback with no
 * browser and with installed browsers, a network failure followed by Retry and No, and a reply
 * arriving while the activity is stopped. The call interceptor is global state, so it is cleared
 * in a finally block.
 */
package org.valrivik.plugin.authentication.android;

import static org.valrivik.Launcher.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.valrivik.BackendRule;
import org.valrivik.Launcher;
import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.io.GenericObservableThriftCall;
import org.valrivik.plugin.authentication.thrift.AuthStatusCode;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoDescriptionResponse;
import org.valrivik.stubs.BackendStub;

/**
 * The SSO screen opened from its URI.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoScreenTest {
    /**
     * The request key is appended to this URI, and the same full URI is what the browser fallback
     * receives.
     */
    private static final String SSO = "valrivik://authentication.plugin.valrivik.org/sso?requestkey=";

    /**
     * JUnit needs rule fields to be public. The stub field is replaced during the network-error
     * test.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** The screen asks "Log in to <service>?"; Yes signs in silently, performs SSO, opens the redirect URL and closes. */
    @Test
    public void yesPerformsSsoAndOpensRedirect() {
        // Each request key used here leads to a different service name in the prompt.
        Activity activity = start("k-moodle-7f3a");
        assertTrue(Launcher.runUntil(() -> Launcher.texts(activity.getWindow().getDecorView()).contains("Log in to Moodle?"), 10000));
        assertTrue(Launcher.texts(activity.getWindow().getDecorView()).containsAll(List.of("Yes", "No")));
        GlobalContext app = (GlobalContext) activity.getApplication();
        // No session exists before Yes, so the session checked afterwards must come from the
        // silent sign-in that Yes triggers.
        assertNull(app.getSession(null));

        activity.findViewById(R.id.auth_sso_button_yes).performClick();
        assertTrue(Launcher.runUntil(activity::isFinishing, 10000));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The opened URL is the redirect from the SSO reply, carrying a token.
        assertTrue(opened.getDataString().startsWith("https://moodle.valrivik.org/login/sso?token="));
        assertNotNull(app.getSession(null));
    }

    /** Without SSO for the service, the original URI opens in the first installed browser of the list (Chrome as a Custom Tab); with none, the error snack bar. */
    @Test
    public void serviceWithoutSsoOpensBrowser() {
        // With checkActivities on, starting an intent that no installed activity resolves fails,
        // so the first Yes cannot open a browser and the screen shows the error instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = start("k-wiki-5d10");
        assertTrue(Launcher.runUntil(() -> Launcher.texts(activity.getWindow().getDecorView()).contains("Log in to Staff Wiki?"), 10000));

        activity.findViewById(R.id.auth_sso_button_yes).performClick();
        assertTrue(Launcher.runUntil(() -> Launcher.texts(activity.getWindow().getDecorView()).contains("An error occurred"), 10000));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same activity is reused: after a browser is installed, pressing Yes again works
        // without relaunching.
        installBrowser("com.android.browser");
        activity.findViewById(R.id.auth_sso_button_yes).performClick();
        assertTrue(Launcher.runUntil(activity::isFinishing, 10000));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.browser", opened.getPackage());
        // The browser gets the original SSO URI, not a redirect, because the service has no SSO.
        assertEquals(Uri.parse(SSO + "k-wiki-5d10"), opened.getData());

        // With both browsers installed, a new screen picks Chrome over the plain browser and opens
        // a Custom Tab, which the session extra marks.
        installBrowser("com.android.chrome");
        Activity again = start("k-wiki-5d10");
        // The Yes button becoming visible signals that the description has loaded.
        assertTrue(Launcher.runUntil(() -> again.findViewById(R.id.auth_sso_button_yes).getVisibility() == View.VISIBLE, 10000));
        again.findViewById(R.id.auth_sso_button_yes).performClick();
        assertTrue(Launcher.runUntil(again::isFinishing, 10000));
        Intent tab = shadowOf(again).getNextStartedActivity();
        assertEquals("com.android.chrome", tab.getPackage());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(Uri.parse(SSO + "k-wiki-5d10"), tab.getData());
    }

    /** A network error shows the error snack bar whose Retry asks again; No closes the screen. */
    @Test
    public void networkErrorRetriesAndNoCloses() throws Exception {
        // Stopping the stub makes the description call fail.
        backend.stub.stop();
        Activity activity = start("k-library-2c9e");
        assertTrue(Launcher.runUntil(() -> Launcher.texts(activity.getWindow().getDecorView()).contains("Retry"), 10000));
        assertTrue(Launcher.texts(activity.getWindow().getDecorView()).contains("An error occurred"));

        // Port 0 lets the stub take any free port, so the backend property must be updated for
        // Retry to reach the new stub.
        backend.stub = BackendStub.start(0);
        System.setProperty("valrivik.backend", backend.stub.url());
        find(activity.getWindow().getDecorView(), "Retry").performClick();
        assertTrue(Launcher.runUntil(() -> Launcher.texts(activity.getWindow().getDecorView()).contains("Log in to Campus Library?"), 10000));

        // No finishes the screen without starting anything.
        activity.findViewById(R.id.auth_sso_button_no).performClick();
        assertTrue(Launcher.runUntil(activity::isFinishing, 5000));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A description that arrives while the screen is left shows only once it is back. */
    @Test
    public void descriptionArrivingWhileLeftShowsOnReturn() {
        // The interceptor key names the description call. The semaphore starts with no permits, so
        // the call blocks until release.
        String key = "authentication__null__getServiceDescription";
        Semaphore answer = new Semaphore(0);
        GenericObservableThriftCall.setupInterceptor(key, (GlobalContext ctx, AuthenticationServiceClient.GetServiceDescriptionCall c) -> {
            answer.acquireUninterruptibly();
            return new AuthenticationSsoDescriptionResponse.Builder().statusCode(AuthStatusCode.OK).serviceName("Moodle").build();
        });
        try {
            ActivityController<ValriVikActivity> controller =
                    Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SSO + "k-moodle-7f3a")));
            View name = controller.get().findViewById(R.id.auth_sso_service_name);
            // The activity is stopped before the reply is released, so the reply arrives while the
            // screen is not shown.
            controller.pause().stop();
            answer.release();
            // A full second of running shows the stopped screen did not apply the reply.
            Launcher.runFor(1000);
            assertFalse(Launcher.texts(name).contains("Log in to Moodle?"));

            controller.restart().resume();
            assertTrue(Launcher.runUntil(() -> Launcher.texts(name).contains("Log in to Moodle?"), 10000));
        } finally {
            // A second release in finally frees the blocked call even when an assertion failed
            // before the first release, and clearing the interceptor keeps it from affecting other
            // tests.
            answer.release();
            GenericObservableThriftCall.setupInterceptor(key, null);
        }
    }

    private static Activity start(String key) {
        return Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SSO + key))).get();
    }

    /**
     * Registers an activity under the given package whose filter takes VIEW intents for the
     * valrivik and https schemes, so the SSO URI and redirect URLs resolve to it.
     */
    private static void installBrowser(String packageName) {
        ComponentName browser = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("valrivik");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }
}
