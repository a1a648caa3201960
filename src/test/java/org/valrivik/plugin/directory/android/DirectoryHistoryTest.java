/*
 * Tests the directory search screen's history of opened people. Clicking a result records that
 * person, emptying the search field shows the history as a header cell followed by one row per
 * person, and rows can be removed one at a time or all at once. History is kept per variant,
 * passed as the ARG_VARIANT_KEY extra, in DirectoryMainStorage, which the tests also fill and read
 * directly through GlobalContext.createOrGetStorage. The helpers share one flow: start launches,
 * awaitResult or awaitHistory waits until the list reaches a known state, and row finds a history
 * row by its title.
 */
package org.valrivik.plugin.directory.android;

import static org.valrivik.Launcher.cell;
import static org.valrivik.Launcher.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.javatuples.Pair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.valrivik.BackendRule;
import org.valrivik.Launcher;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.io.GenericObservableThriftCall;
import org.valrivik.plugin.directory.R;
import org.valrivik.plugin.directory.thrift.DirectoryPerson;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;

@RunWith(RobolectricTestRunner.class)
public class DirectoryHistoryTest {
    /**
     * No q parameter, so the field starts empty and the list can show history instead of results.
     */
    private static final String SEARCH = "valrivik://directory.plugin.valrivik.org/search";
    private static final long TIMEOUT = 10000;

    @Rule
    public BackendRule backend = new BackendRule();

    /** Opened results show, most recent first and once, when the field is emptied; per variant. */
    @Test
    public void openedPersonsShowAsHistoryPerVariant() {
        // With "berg", the stub's matches in file order put Maja Bergman and Zoe Bergstrom (ids
        // 100113 and 100124) first.
        ValriVikActivity activity = start(SEARCH + "?q=berg", null);
        RecyclerView list = awaitResult(activity, "Maja Bergman");
        // Opens Maja, then Zoe, then Maja again. Because the repeat moves Maja back to the front
        // instead of adding a second row, the history becomes [Maja, Zoe].
        cell(list, 0).performClick();
        cell(list, 1).performClick();
        cell(list, 0).performClick();
        // The reset button empties the field, which switches the list from results to history.
        activity.findViewById(R.id.sdk_search_bar_reset_button).performClick();
        assertEquals(Arrays.asList("Maja Bergman", "Zoe Bergstrom"), awaitHistory(list, 2));
        // Position 0 is the header that holds the clear-all text; history rows start at position
        // 1.
        assertTrue(Launcher.texts(cell(list, 0)).contains(activity.getString(R.string.directory_clear_all)));

        // The "staff" variant keeps a separate history, so only Tomas Vik shows here and neither
        // person opened in the first launch does.
        ValriVikActivity staff = start(SEARCH + "?q=vik", "staff");
        RecyclerView staffList = awaitResult(staff, "Tomas Vik");
        cell(staffList, 0).performClick();
        staff.findViewById(R.id.sdk_search_bar_reset_button).performClick();
        assertEquals(Arrays.asList("Tomas Vik"), awaitHistory(staffList, 1));
        // The first launch's storage (no variant) still holds only its own two (id, name) pairs,
        // most recent first.
        assertEquals(Arrays.asList(new Pair<>("100113", "Maja Bergman"), new Pair<>("100124", "Zoe Bergstrom")),
                GlobalContext.createOrGetStorage(activity, DirectoryMainStorage.class).getHistory());
    }

    /** A row's remove button drops it (the header goes with the last row), clear all empties it. */
    @Test
    public void removeRowsAndClearAll() {
        ValriVikActivity activity = start(SEARCH, null);
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        // Filling storage directly skips the search; the click on the field is then what the test
        // relies on to make the history show.
        DirectoryMainStorage storage = GlobalContext.createOrGetStorage(activity, DirectoryMainStorage.class);
        storage.addToHistory("100113", "Maja Bergman");
        storage.addToHistory("100124", "Zoe Bergstrom");
        EditText field = activity.findViewById(R.id.sdk_search_bar_input_text);
        field.performClick();
        // Zoe was added last, so she comes first.
        assertEquals(Arrays.asList("Zoe Bergstrom", "Maja Bergman"), awaitHistory(list, 2));

        // Rows are found by title because positions shift as rows go away.
        row(list, "Zoe Bergstrom").findViewById(R.id.directory_2_search_title_remove).performClick();
        assertEquals(Arrays.asList("Maja Bergman"), awaitHistory(list, 1));
        assertEquals(Arrays.asList(new Pair<>("100113", "Maja Bergman")), storage.getHistory());
        row(list, "Maja Bergman").findViewById(R.id.directory_2_search_title_remove).performClick();
        // Removing the last row must empty the adapter entirely, header included, so the count is
        // 0 and not 1.
        assertTrue(Launcher.runUntil(() -> list.getAdapter().getItemCount() == 0, TIMEOUT));
        assertTrue(storage.getHistory().isEmpty());

        storage.addToHistory("100113", "Maja Bergman");
        storage.addToHistory("100124", "Zoe Bergstrom");
        field.performClick();
        awaitHistory(list, 2);
        // Clicking the header is the clear-all path; it has to empty both the list and storage.
        cell(list, 0).findViewById(R.id.directory_2_header).performClick();
        assertTrue(Launcher.runUntil(() -> list.getAdapter().getItemCount() == 0, TIMEOUT));
        assertTrue(storage.getHistory().isEmpty());
    }

    /** Emptying the field before a search answers shows the history, which the late answer leaves alone. */
    @Test
    public void lateSearchAnswerKeepsHistory() {
        ValriVikActivity activity = start(SEARCH, null);
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        GlobalContext.createOrGetStorage(activity, DirectoryMainStorage.class).addToHistory("100113", "Maja Bergman");
        EditText field = activity.findViewById(R.id.sdk_search_bar_input_text);
        field.performClick();
        awaitHistory(list, 1);

        // The interceptor key for the searchDirectory call of a launch without a variant; while
        // set, the lambda below gives that call's answer instead of the backend.
        String key = "directory__null__searchDirectory";
        // No permits at first, so the intercepted search stays pending until the test releases
        // one.
        Semaphore answer = new Semaphore(0);
        DirectoryPerson late = new DirectoryPerson.Builder().id("100124").firstName("Zoe").lastName("Bergstrom")
                .hasRealPicture(false).details(new ArrayList<>()).build();
        GenericObservableThriftCall.setupInterceptor(key, (GlobalContext ctx, DirectoryServiceClient.SearchDirectoryCall c) -> {
            answer.acquireUninterruptibly();
            return new DirectorySearchResponse.Builder().status(DirectoryStatusCode.OK).results(Arrays.asList(late)).build();
        });
        try {
            field.setText("berg");
            View reset = activity.findViewById(R.id.sdk_search_bar_reset_button);
            // The reset button showing confirms that "berg" reached the field, so the search is
            // under way before the field is emptied.
            assertTrue(Launcher.runUntil(() -> reset.getVisibility() == View.VISIBLE, TIMEOUT));
            field.setText("");
            assertTrue(Launcher.runUntil(() -> reset.getVisibility() == View.GONE, TIMEOUT));
            // Releasing now lets the late answer (Zoe Bergstrom) arrive after the field is already
            // empty; runFor gives the screen time to handle it.
            answer.release();
            Launcher.runFor(1000);
            // The late result must not replace the history: only Maja shows.
            assertEquals(Arrays.asList("Maja Bergman"), awaitHistory(list, 1));
        } finally {
            // Released again so a failure before the first release cannot leave the call blocked;
            // resetting the interceptor to null keeps it from affecting other tests.
            answer.release();
            GenericObservableThriftCall.setupInterceptor(key, null);
        }
    }

    /** History rules: most recent first, no duplicate, at most 10; the 11th evicts the oldest and its name. */
    @Test
    public void historyKeepsTenMostRecent() {
        ValriVikActivity activity = start(SEARCH, null);
        DirectoryMainStorage storage = GlobalContext.createOrGetStorage(activity, DirectoryMainStorage.class);
        // Adds ids 1 to 11, id11 newest. The cap of 10 evicts id1, and re-adding id5 moves it to
        // the front without a duplicate, giving 5, 11, 10, 9, 8, 7, 6, 4, 3, 2.
        for (int i = 1; i <= 11; i++) {
            storage.addToHistory("id" + i, "Name " + i);
        }
        storage.addToHistory("id5", "Name 5");
        List<Pair<String, String>> expected = new ArrayList<>();
        for (int i : new int[]{5, 11, 10, 9, 8, 7, 6, 4, 3, 2}) {
            expected.add(new Pair<>("id" + i, "Name " + i));
        }
        assertEquals(expected, storage.getHistory());
        // The names live in the variant's own file, which holds no name of the evicted id
        assertEquals(10, activity.getSharedPreferences("HISTORY_MAP_KEY_null", Context.MODE_PRIVATE).getAll().size());
        assertFalse(activity.getSharedPreferences("HISTORY_MAP_KEY_null", Context.MODE_PRIVATE).contains("id1"));
    }

    private static ValriVikActivity start(String uri, String variant) {
        // A null variant adds no extra; by the assertion on HISTORY_MAP_KEY_null, storage then
        // keys that variant as "null".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (variant != null) {
            intent.putExtra("ARG_VARIANT_KEY", variant);
        }
        return Launcher.start(intent).get();
    }

    // The results list once its first card shows that name and the field's debounced search has run
    private static RecyclerView awaitResult(Activity activity, String name) {
        View reset = activity.findViewById(R.id.sdk_search_bar_reset_button);
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull(list);
        // The visible reset button shows that the preset query is in the field, and the name check
        // makes sure the list shows results, not history.
        assertTrue(Launcher.runUntil(() -> reset.getVisibility() == View.VISIBLE && cell(list, 0) != null
                && Launcher.texts(cell(list, 0)).contains(name), TIMEOUT));
        return list;
    }

    // The names of the history rows, once the header and that many rows show
    private static List<String> awaitHistory(RecyclerView list, int rows) {
        // rows + 1 counts the header. Requiring a title in cell(list, rows) makes sure the last
        // row is bound before titles are read.
        assertTrue(Launcher.runUntil(() -> list.getAdapter().getItemCount() == rows + 1 && cell(list, rows) != null
                && cell(list, rows).findViewById(R.id.directory_2_search_title) != null, TIMEOUT));
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the header.
        for (int i = 1; i <= rows; i++) {
            names.add(((TextView) cell(list, i).findViewById(R.id.directory_2_search_title)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View title = cell(list, i).findViewById(R.id.directory_2_search_title);
            // The header has no title view, so it is skipped by the null check.
            if (title != null && name.contentEquals(((TextView) title).getText())) {
                return cell(list, i);
            }
        }
        // Fails the test with the missing name.
        throw new AssertionError("No history row " + name);
    }
}
