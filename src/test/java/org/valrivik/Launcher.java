/*
 * Drives the app's own activity under Robolectric and reads back what it shows. launch() builds an
 * Intent from system properties. start() creates the activity and drains the main looper, and
 * runFor and runUntil keep draining it while background work finishes. describe() walks the window
 * with texts() to print the title, texts, any dialog and the next started activity. The tests use
 * the same static helpers (start, runUntil, find, cell) directly, and all looper work runs on the
 * caller's thread.
 */
package org.valrivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.valrivik.platform.android.core.ValriVikActivity;

/**
 * Starts the app under Robolectric, its host here, on one screen and prints what that screen shows.
 * Not a test: the README's start command runs it with -Dlaunch.uri=URI, or with
 * -Dlaunch.fragment=CLASS and -Dlaunch.extras=KEY=VALUE;KEY=VALUE. The backend is the setting
 * valrivik.backend (http://localhost:8080 unless given).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        Intent intent;
        // Fragment mode wins whenever launch.fragment is set, and launch.uri is then ignored.
        if (System.getProperty("launch.fragment") != null) {
            intent = new Intent().putExtra(ValriVikActivity.FRAGMENT_CLASS, System.getProperty("launch.fragment"));
            // Each pair splits at its first '=', so "a=b;c=d=e" gives a→"b" and c→"d=e". An unset
            // or empty value yields one empty piece, which has no '=' and is skipped. All extras
            // are strings.
            for (String pair : System.getProperty("launch.extras", "").split(";")) {
                if (pair.contains("=")) {
                    intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
        } else {
            // Without a fragment, opens a VIEW intent on the URI, which defaults to the directory
            // search deep link.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("launch.uri", "valrivik://directory.plugin.valrivik.org/search")));
        }
        Activity activity = start(intent).get();
        // launch.millis (default 3000) sets how long the looper runs before the screen is printed.
        runFor(Long.getLong("launch.millis", 3000));
        System.out.println(describe(activity));
    }

    /**
     * The host's part: builds the app's own activity from the intent, as the system would, and
     * runs its main looper until the screen is up.
     */
    public static ActivityController<ValriVikActivity> start(Intent intent) {
        // setup() moves the activity through create, start, resume and visible; the idle then runs
        // whatever those steps posted.
        ActivityController<ValriVikActivity> controller = Robolectric.buildActivity(ValriVikActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Runs the main looper, as the device would, while background work (network, debounce) goes on.
     */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The timeout is one second past the wait, so runUntil's own deadline never ends it first.
        // For example, 3000 ms makes the condition true at 3000 with the deadline at 4000, which
        // is why the result can be ignored.
        runUntil(() -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /**
     * Runs the main looper until the condition holds; false when it still doesn't after timeoutMillis.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The looper is idled before each check, so work posted by background threads runs
            // first; the condition is tested at least once, even with a zero timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // A short pause between rounds leaves the background threads time to post more
                // work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up the way a timeout would.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The visible texts of a view tree, in drawing order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so the recursion stops here; null
        // gives an empty list.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // A web view shows the text of the page body it was given
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            String page = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // With "<html><body><p>Hi</p></body></html>", the regex removes everything up to
            // "<body>" and everything from "</body>" on, leaving "<p>Hi</p>", which fromHtml
            // renders as "Hi". (?s) lets .* cross line breaks.
            texts.add(Html.fromHtml(page.replaceAll("(?s).*<body>|</body>.*", "")).toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first: the parent's own text comes before its children's, which follow in
                // index order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The first shown TextView of the tree with that text, or null.
     */
    public static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches a plain string; isShown also
        // requires every ancestor to be visible.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf; the first
        // match in depth-first order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first view of the tree of that class, or null.
     */
    public static <V extends View> V find(View view, Class<V> cls) {
        // isInstance is false for null, so a null tree yields null.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The view of a list's item, or null while it is not laid out.
     */
    public static View cell(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // No holder while the item is scrolled out or not yet bound.
        return holder == null ? null : holder.itemView;
    }

    /**
     * What a person sees: the title, the visible texts (a snack bar among them), a dialog, and the
     * activity or URL that the screen opened next.
     */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Prefers the support action bar's title, since an AppCompat screen can show that instead
        // of the activity title.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        out.append("title: ").append(title).append('\n');
        for (String text : texts(activity.getWindow().getDecorView())) {
            out.append("text: ").append(text).append('\n');
        }
        // The most recently created dialog; it is printed only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog: ").append(texts(dialog.getWindow().getDecorView())).append('\n');
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            Bundle extras = next.getExtras();
            // Prints the data URI for a deep link, otherwise the fragment-class extra, then the
            // target package and all extras when present.
            out.append("opened: ").append(next.getData() != null ? next.getData() : next.getStringExtra(ValriVikActivity.FRAGMENT_CLASS))
                    .append(next.getPackage() != null ? " in " + next.getPackage() : "")
                    .append(extras != null ? " " + extras : "").append('\n');
        }
        // Records that the screen closed itself.
        if (activity.isFinishing()) {
            out.append("finished\n");
        }
        return out.toString();
    }
}
