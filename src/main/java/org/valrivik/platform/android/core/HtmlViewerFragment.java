/*
 * Builds a WebView that shows an HTML fragment from the fragment arguments, wrapped in the
 * html_wrapper.html asset with theme accent and text colors filled in, and sets the hosting
 * activity's action bar title from the arguments.
 */
package org.valrivik.platform.android.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.charset.Charset;

import org.valrivik.platform.android.utils.IOUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.ThemeUtils;

import timber.log.Timber;

public class HtmlViewerFragment extends ValriVikFragment {
    public static final String HTML_ARG = "HTML_ARG";
    public static final String TITLE_ARG = "TITLE_ARG";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        safeCallOnParent(ValriVikActivity.class, a -> {
            a.getSupportActionBar().setTitle(StringUtils.treatNullAsEmpty(getArguments().getString(TITLE_ARG)));
        });

        String accentColorString = ThemeUtils.colorToHex(ThemeUtils.getThemeAccentColor(getContext()));

        ValriVikWebView webView = new ValriVikWebView(this, null, true, this.isDark);

        // Without an HTML argument the WebView is returned with nothing loaded.
        if (getArguments().getString(HTML_ARG) != null) {
            try {
                // Each String.replace swaps every occurrence of its marker; the body goes in last,
                // so marker text inside the supplied HTML stays as is.
                webView.loadDataWithBaseURL("https://backend.example/", IOUtils.fromStream(getContext().getAssets().open("html_wrapper.html"), Charset.forName("UTF-8"))
                            .replace("$$$THEME_ACCENT_COLOR$$$", accentColorString)
                            .replace("$$$THEME_TEXT_COLOR$$$", this.isDark ? "white" : "black")
                            .replace("$HTML_BODY$", getArguments().getString(HTML_ARG))
                        , "text/html", "UTF-8", null);
            } catch (IOException e) {
                // A missing or unreadable asset is only logged, so the user sees an empty WebView
                // instead of a crash.
                Timber.e(e, "Failed to read asset: html_wrapper.html");
            }
        }
        return webView;
    }
}
