/*
 * WebView for a fragment's HTML screens, set up at construction with JavaScript on or off, a black
 * background in dark mode, and JavaScriptInterface attached.
 */
package org.valrivik.platform.android.core;

import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the HTML screens; its pages can call JavaScriptInterface.
 */
public class ValriVikWebView extends WebView {
    public ValriVikWebView(ValriVikFragment fragment, AttributeSet attrs, boolean javaScriptEnabled, boolean dark) {
        super(fragment.getContext(), attrs);
        getSettings().setJavaScriptEnabled(javaScriptEnabled);
        // The interface is added even when JavaScript is disabled.
        addJavascriptInterface(new JavaScriptInterface(fragment.getContext()), "JavaScriptInterface");
        if (dark) {
            setBackgroundColor(Color.BLACK);
        }
    }
}
