package org.valrivik.platform.android.core;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    public JavaScriptInterface(Context c) {
        mContext = c;
    }

    /** Returns the text color matching the current theme */
    @JavascriptInterface
    public String getTextColor() {
        // Assumes the application context is a GlobalContext. These values match the theme text
        // colors HtmlViewerFragment fills into its wrapper.
        return ((GlobalContext) mContext.getApplicationContext()).isDark() ? "white" : "black";
    }
}
