/*
 * Exercises the dashboard redirect screen under Robolectric by launching it with an ACTION_VIEW
 * intent for a redirect URI or an applink, then checking whether the activity finishes and which
 * URI it starts next. Only the redirect URI needs the backend: the stub answers getPluginUrl by
 * appending redirectUrl as a query parameter to the plugin's address. Applinks must be rewritten
 * with the backend stopped. Bad input must leave the screen open with an error and start nothing.
 */
package org.valrivik.plugin.dashboard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.valrivik.BackendRule;
import org.valrivik.Launcher;

/**
 * The dashboard redirect screen opened from its URIs and applinks.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardRedirectTest {
    /**
     * Base URI of the redirect screen; tests append pluginId and redirectUrl as query parameters.
     */
    private static final String REDIRECT = "valrivik://dashboard.plugin.valrivik.org/redirect";

    @Rule
    public BackendRule backend = new BackendRule();

    /** The screen asks the backend for the plugin URL, opens it with the redirectUrl and closes. */
    @Test
    public void redirectOpensPluginUrl() {
        String target = "https://moodle.valrivik.org/course/7?tab=grades";
        // The target is encoded because it holds its own '?' and '='; unencoded, "tab=grades"
        // would become a separate parameter of the redirect URI instead of part of redirectUrl.
        Activity activity = start(REDIRECT + "?pluginId=moodle&redirectUrl=" + Uri.encode(target));
        // Finishing is the sign that the screen handled the URI; the test fails if that does not
        // happen within 10000.
        assertTrue(Launcher.runUntil(activity::isFinishing, 10000));
        Uri opened = shadowOf(activity).getNextStartedActivity().getData();
        // Clearing the query leaves the address the backend holds for the moodle plugin, separate
        // from the redirectUrl parameter the stub appended.
        assertEquals("https://moodle.valrivik.org/my", opened.buildUpon().clearQuery().build().toString());
        // getQueryParameter decodes the value, so equality with the raw target shows it survived
        // encoding by the screen and by the stub.
        assertEquals(target, opened.getQueryParameter("redirectUrl"));
    }

    /** An applink is rewritten to its plugin's or the platform's address and opened without a call. */
    @Test
    public void applinksAreRewrittenWithoutCall() {
        // With the stub stopped, any backend call would fail, so a finished screen that opened the
        // expected address proves none was made.
        backend.stub.stop();
        assertOpens("https://applink.valrivik.org/https/food/menu/today?x=1", "https://food.plugin.valrivik.org/menu/today?x=1");
        assertOpens("https://applink.valrivik.org/valrivik/platform/x", "valrivik://platform.valrivik.org/x");
    }

    /** A malformed applink, a missing pluginId and an unknown plugin (404) show the error snack bar. */
    @Test
    public void badRequestsShowErrorSnackBar() {
        // Three failing cases: an applink with a single path segment, a redirect without pluginId,
        // and a pluginId the stub does not know, for which its pluginUrl returns null and the call
        // gets HTTP 404.
        for (String uri : new String[]{"https://applink.valrivik.org/x", REDIRECT + "?redirectUrl=https%3A%2F%2Fx.org", REDIRECT + "?pluginId=nope"}) {
            Activity activity = start(uri);
            assertTrue(uri, Launcher.runUntil(() -> Launcher.texts(activity.getWindow().getDecorView()).contains("An error occurred"), 10000));
            assertFalse(uri, activity.isFinishing());
            assertNull(uri, shadowOf(activity).getNextStartedActivity());
        }
    }

    /**
     * The shorter 5000 wait fits here because no network call is involved.
     */
    private static void assertOpens(String applink, String expected) {
        Activity activity = start(applink);
        assertTrue(applink, Launcher.runUntil(activity::isFinishing, 5000));
        assertEquals(expected, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static Activity start(String uri) {
        // Launcher.start returns an ActivityController, and get() gives the activity it started.
        return Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).get();
    }
}
