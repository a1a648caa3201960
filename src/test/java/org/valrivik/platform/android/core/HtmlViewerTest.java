/*
 * Starts the HTML viewer fragment through Launcher with a body and a title, then inspects what
 * Robolectric recorded for its WebView. It checks the exact page passed to loadDataWithBaseURL,
 * built from the html_wrapper.html asset, and the text colour reported by the object registered as
 * "JavaScriptInterface". The light and night runs differ only in the resource qualifier.
 */
package org.valrivik.platform.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.valrivik.Launcher;
import org.valrivik.platform.android.R;
import org.valrivik.platform.android.utils.ThemeUtils;

/**
 * The HTML screen shows its title and the body inside the asset wrapper in the theme's colours.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlViewerTest {
    /**
     * BODY itself contains the text-colour placeholder, so the expected page only matches if the
     * body is inserted after the placeholders are replaced and is not substituted itself.
     */
    private static final String BODY = "<p>Opening hours $$$THEME_TEXT_COLOR$$$</p>";

    /** Light mode: title, wrapper with accent colour, black text and the body; the page's interface says black. */
    @Test
    public void showsBodyInWrapper() throws IOException {
        ValriVikActivity activity = start();
        assertEquals("Library", activity.getSupportActionBar().getTitle());

        // The fragment in the content frame has the WebView as its root view.
        WebView webView = (WebView) activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        String wrapper = new String(activity.getAssets().open("html_wrapper.html").readAllBytes(), StandardCharsets.UTF_8);
        // The expected page is built in the same order: accent colour, text colour, then body.
        // Taking the accent hex from ThemeUtils and the resource keeps the check free of a
        // hard-coded colour.
        assertEquals(wrapper.replace("$$$THEME_ACCENT_COLOR$$$", ThemeUtils.colorToHex(activity.getColor(R.color.accent)))
                .replace("$$$THEME_TEXT_COLOR$$$", "black").replace("$HTML_BODY$", BODY), loaded.data);
        assertEquals("text/html", loaded.mimeType);
        assertEquals("black", ((JavaScriptInterface) shadowOf(webView).getJavascriptInterface("JavaScriptInterface")).getTextColor());
    }

    /** Night mode: the wrapper's text and the page's interface say white. */
    @Test
    @Config(qualifiers = "night")
    public void nightModeTextIsWhite() {
        ValriVikActivity activity = start();
        WebView webView = (WebView) activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        // Checks that the wrapper's text-colour rule was filled with white under the night
        // qualifier.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("body { color: white; }"));
        assertEquals("white", ((JavaScriptInterface) shadowOf(webView).getJavascriptInterface("JavaScriptInterface")).getTextColor());
    }

    private static ValriVikActivity start() {
        // The same intent a caller would build: the fragment class plus the HTML and title extras.
        return Launcher.start(new Intent().putExtra(ValriVikActivity.FRAGMENT_CLASS, HtmlViewerFragment.class.getName())
                .putExtra(HtmlViewerFragment.HTML_ARG, BODY).putExtra(HtmlViewerFragment.TITLE_ARG, "Library")).get();
    }
}
