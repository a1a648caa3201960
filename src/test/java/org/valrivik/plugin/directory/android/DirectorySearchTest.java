/*
 * Covers the directory search results list against the backend stub. It checks paging in steps of
 * 10 with a trailing load-more cell, results replaced by a new query, retry after failed pages,
 * restart from page one on a stale pagination token, card pictures, and where a card click leads.
 * awaitFirstPage waits for the preset "berg" query's first page, bindEnd scrolls to the last item
 * so that binding it loads the next page, and restartBackend brings up a fresh stub once one is
 * stopped. Backend answers arrive asynchronously, so each step waits through Launcher.runUntil.
 */
package org.valrivik.plugin.directory.android;

import static org.valrivik.Launcher.cell;
import static org.valrivik.Launcher.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.valrivik.BackendRule;
import org.valrivik.Launcher;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.plugin.directory.R;
import org.valrivik.plugin.directory.thrift.DirectoryPerson;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;
import org.valrivik.stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class DirectorySearchTest {
    // "berg" matches 14 people of stubs/data/people.tsv: a page of 10, then a last page of 4
    private static final String SEARCH = "valrivik://directory.plugin.valrivik.org/search?q=berg";
    private static final long TIMEOUT = 10000;

    @Rule
    public BackendRule backend = new BackendRule();

    /** The preset query's pages load as cards, and a typed query replaces them. */
    @Test
    public void pagesLoadAndTypedQueryReplacesResults() {
        Activity activity = Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SEARCH))).get();
        RecyclerView list = awaitFirstPage(activity);
        // A card's texts are the person's name followed by a detail line from the person's data.
        assertEquals(Arrays.asList("Maja Bergman", "Mathematics Unit"), Launcher.texts(cell(list, 0)));
        assertEquals(Arrays.asList("Karin Ekberg", "Life Sciences Unit"), Launcher.texts(cell(list, 2)));

        // Binding the load-more cell fetches page two with the token "berg|10". The stub returns
        // the 4 remaining matches, and because end then equals the match count it sends no token,
        // so no trailing cell follows and the count settles at 14.
        assertTrue(Launcher.runUntil(() -> bindEnd(list) && list.getAdapter().getItemCount() == 14, TIMEOUT));
        assertEquals(Arrays.asList("Rosa Wahlberg", "Human Resources"), Launcher.texts(cell(list, 13)));

        // The stub lowercases the query, so "Vik" matches Tomas Vik alone, and the new results
        // replace all 14 cards.
        searchField(activity).setText("Vik");
        assertTrue(Launcher.runUntil(() -> list.getAdapter().getItemCount() == 1 && bindEnd(list)
                && Launcher.texts(cell(list, 0)).contains("Tomas Vik"), TIMEOUT));

        // With no match, the list holds a single cell carrying the no-results text rather than
        // being empty.
        searchField(activity).setText("nobodyhere");
        String noResult = activity.getString(R.string.directory_no_results_found);
        assertTrue(Launcher.runUntil(() -> bindEnd(list)
                && Launcher.texts(cell(list, 0)).equals(Arrays.asList(noResult)), TIMEOUT));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** A failed first page shows the retry snack bar, a failed next page the retry cell. */
    @Test
    public void failedPagesOfferRetry() throws Exception {
        // The stub is stopped before launch, so the first page fails.
        backend.stub.stop();
        Activity activity = Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SEARCH))).get();
        // The retry and error strings come from the platform's resources, not the directory
        // plugin's.
        String retry = activity.getString(org.valrivik.platform.android.R.string.sdk_retry);
        assertTrue(Launcher.runUntil(() -> find(activity.getWindow().getDecorView(), retry) != null, TIMEOUT));
        assertTrue(Launcher.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(org.valrivik.platform.android.R.string.sdk_error)));

        // The rule's stub stays stopped; the test relies on later calls reaching this new one
        // through the valrivik.backend property.
        BackendStub second = restartBackend();
        BackendStub third = null;
        try {
            find(activity.getWindow().getDecorView(), retry).performClick();
            RecyclerView list = awaitFirstPage(activity);

            // With the first page shown, stopping the stub makes the next-page load fail; cell 10
            // turns into an error cell with a retry action, and the count stays 11.
            second.stop();
            assertTrue(Launcher.runUntil(() -> bindEnd(list)
                    && cell(list, 10).findViewById(R.id.directory_2_error_action) != null, TIMEOUT));
            assertEquals(11, list.getAdapter().getItemCount());

            // The new stub accepts the same "berg|10" token because the token itself carries the
            // query and the offset, so the retry completes the 14 results.
            third = restartBackend();
            cell(list, 10).findViewById(R.id.directory_2_error_action).performClick();
            assertTrue(Launcher.runUntil(() -> list.getAdapter().getItemCount() == 14 && bindEnd(list), TIMEOUT));
            assertEquals(Arrays.asList("Rosa Wahlberg", "Human Resources"), Launcher.texts(cell(list, 13)));
        } finally {
            // Stops every stub started here so that no server outlives the test.
            second.stop();
            if (third != null) {
                third.stop();
            }
        }
    }

    /** A page token the backend calls stale restarts the search from the first page. */
    @Test
    public void stalePaginationCookieRestartsFromFirstPage() {
        // The controller is kept to pause and resume the activity.
        ActivityController<ValriVikActivity> controller = Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SEARCH)));
        ValriVikActivity activity = controller.get();
        awaitFirstPage(activity);

        // The first-page response kept for "berg" now holds one stale entry and a token of another query
        DirectoryPerson stale = new DirectoryPerson.Builder().id("0").firstName("Stale").lastName("Entry")
                .hasRealPicture(false).details(new ArrayList<>()).build();
        // The cached answer is for the request without a token. Its token "vik|10" has the prefix
        // "vik", not "berg", so the stub answers a next-page request with it with
        // STALE_PAGINATION_COOKIE.
        activity.createOrGetWorker(DirectoryMainWorker.class).methodCall(DirectoryServiceClient.SearchDirectoryCall.class,
                new DirectorySearchRequest.Builder().query("berg").build())
                .modifyCache(new DirectorySearchResponse.Builder().status(DirectoryStatusCode.OK)
                        .results(new ArrayList<>(Arrays.asList(stale))).paginationTokenString("vik|10").build());
        controller.pause().resume();

        RecyclerView list = awaitFirstPage(activity);
        assertEquals(Arrays.asList("Maja Bergman", "Mathematics Unit"), Launcher.texts(cell(list, 0)));
        // Reaching 14 items without "Stale Entry" shows that the cached page was dropped and the
        // search was run again from offset 0.
        assertTrue(Launcher.runUntil(() -> bindEnd(list) && list.getAdapter().getItemCount() == 14, TIMEOUT));
        assertFalse(Launcher.texts(list).contains("Stale Entry"));
    }

    /** Picasso fetches each card's picture from the backend, the placeholder stays without one. */
    @Test
    public void cardPicturesComeFromBackend() {
        Activity activity = Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SEARCH))).get();
        RecyclerView list = awaitFirstPage(activity);
        // Maja Bergman has a real picture, Zoe Bergstrom has none
        assertTrue(Launcher.runUntil(() -> picture(list, 0) instanceof BitmapDrawable
                && shadowOf(picture(list, 0)).getCreatedFromResId() != R.drawable.sdk_person, TIMEOUT));
        assertEquals(R.drawable.sdk_person, shadowOf(picture(list, 1)).getCreatedFromResId());
    }

    /** A card opens the person screen, or the openPersonUrl template filled with the id. */
    @Test
    public void clickOpensPersonScreenOrPersonUrl() {
        Activity activity = Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SEARCH))).get();
        // Position 1 is Zoe Bergstrom, id 100124.
        awaitFirstPage(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValriVikActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DirectoryPersonFragment.class.getName(), next.getStringExtra(ValriVikActivity.FRAGMENT_CLASS));
        assertEquals("100124", next.getStringExtra(DirectoryPersonFragment.EXTRAS_PERSON_ID));

        // By the expected URI, ___URL_ENCODED_ID___ becomes the id URL-encoded, and
        // ___JSON_ENCODED_ID___ becomes the id as a JSON string, then URL-encoded: 100124 gives
        // "100124" and then %22100124%22.
        String template = "myapp://person?id=___URL_ENCODED_ID___&json=___JSON_ENCODED_ID___";
        // The template is encoded so that its own '?' and '&' stay inside the openPersonUrl value.
        Activity custom = Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SEARCH + "&openPersonUrl=" + Uri.encode(template)))).get();
        awaitFirstPage(custom).findViewHolderForAdapterPosition(1).itemView.performClick();
        next = shadowOf(custom).getNextStartedActivity();
        assertEquals(Uri.parse("myapp://person?id=100124&json=%22100124%22"), next.getData());
        // With a template the person screen is not opened: the intent carries no fragment class.
        assertNull(next.getStringExtra(ValriVikActivity.FRAGMENT_CLASS));
    }

    private BackendStub restartBackend() throws Exception {
        // Port 0 lets the server pick a free port, so a restart cannot clash with the stopped
        // stub.
        BackendStub stub = BackendStub.start(0);
        System.setProperty("valrivik.backend", stub.url());
        return stub;
    }

    private static EditText searchField(Activity activity) {
        return activity.findViewById(R.id.sdk_search_bar_input_text);
    }

    // The results list once the first page of "berg" shows and the field's debounced search has run
    private static RecyclerView awaitFirstPage(Activity activity) {
        View reset = activity.findViewById(R.id.sdk_search_bar_reset_button);
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull(list);
        // 11 is 10 cards plus the trailing load-more cell, which shows because 14 matches exceed
        // one page.
        assertTrue(Launcher.runUntil(() -> reset.getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() == 11 && cell(list, 0) != null
                && Launcher.texts(cell(list, 0)).contains("Maja Bergman"), TIMEOUT));
        return list;
    }

    // Scrolls to the last item; true once it is bound (binding the load-more cell loads the next page)
    private static boolean bindEnd(RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        // A null cell means the item is not bound yet: scroll to it and return false so the wait
        // tries again.
        if (cell(list, last) == null) {
            list.scrollToPosition(last);
            return false;
        }
        return true;
    }

    private static Drawable picture(RecyclerView list, int position) {
        return ((ImageView) cell(list, position).findViewById(R.id.directory_2_entry_picture)).getDrawable();
    }
}
