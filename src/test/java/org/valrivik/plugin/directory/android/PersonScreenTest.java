/*
 * Checks that the person screen opens from a search result row and from a history row, and that it
 * shows the person as the backend returns them. Both paths start from the "berg" search; the first
 * click also records Zoe Bergstrom in history, which the second path depends on.
 * assertPersonScreen launches whatever intent the search screen started and waits for the name to
 * load.
 */
package org.valrivik.plugin.directory.android;

import static org.valrivik.Launcher.cell;
import static org.valrivik.Launcher.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.valrivik.BackendRule;
import org.valrivik.Launcher;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.plugin.directory.R;

@RunWith(RobolectricTestRunner.class)
public class PersonScreenTest {
    private static final long TIMEOUT = 10000;

    @Rule
    public BackendRule backend = new BackendRule();

    /** A result row and a history row open the person screen, which shows the backend's person. */
    @Test
    public void resultAndHistoryRowsOpenPersonScreen() {
        ValriVikActivity search = Launcher.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("valrivik://directory.plugin.valrivik.org/search?q=berg"))).get();
        View reset = search.findViewById(R.id.sdk_search_bar_reset_button);
        RecyclerView list = find(search.getWindow().getDecorView(), RecyclerView.class);
        // Waiting for Zoe in row 1 as well as the reset button ensures the "berg" results are
        // bound before the click.
        assertTrue(Launcher.runUntil(() -> reset.getVisibility() == View.VISIBLE && cell(list, 1) != null
                && Launcher.texts(cell(list, 1)).contains("Zoe Bergstrom"), TIMEOUT));
        cell(list, 1).performClick();
        assertPersonScreen(shadowOf(search).getNextStartedActivity());

        reset.performClick();
        // After the reset, the list holds the header plus the one person just opened, so Zoe is at
        // position 1.
        assertTrue(Launcher.runUntil(() -> list.getAdapter().getItemCount() == 2 && cell(list, 1) != null
                && cell(list, 1).findViewById(R.id.directory_2_search_title) != null, TIMEOUT));
        cell(list, 1).performClick();
        assertPersonScreen(shadowOf(search).getNextStartedActivity());
    }

    private static void assertPersonScreen(Intent intent) {
        ValriVikActivity person = Launcher.start(intent).get();
        TextView name = person.findViewById(R.id.directory_person_name);
        // The name is filled only after the backend answers, so the test waits for it.
        assertTrue(Launcher.runUntil(() -> "Zoe Bergstrom".contentEquals(name.getText()), TIMEOUT));
        // A detail from the person's data as the stub holds it.
        assertEquals("Communication Office", ((TextView) person.findViewById(R.id.directory_person_second_line)).getText().toString());
        // The action bar title is set to the person's name as well.
        assertEquals("Zoe Bergstrom", person.getSupportActionBar().getTitle().toString());
    }
}
