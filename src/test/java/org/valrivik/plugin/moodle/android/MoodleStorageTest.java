/*
 * Checks the Moodle storage settings screen, which shows the total size of every file under the
 * worker's download folder, nested folders included, and deletes them all once the user confirms.
 * Files are written before launch so that the first size shown already includes them. The test
 * then drives the cancel and delete buttons of the dialog found through ShadowDialog.
 */
package org.valrivik.plugin.moodle.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.valrivik.Launcher;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.plugin.moodle.R;

/**
 * The Moodle storage screen shows the size of the downloaded files and deletes them all after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class MoodleStorageTest {

    /** The size is the total of all files in subfolders too; cancel keeps them, delete removes them and shows 0 B. */
    @Test
    public void showsSizeAndDeletesAfterConfirmation() throws IOException {
        // The application context gives the same folder the screen reads.
        File folder = MoodleMainWorker.getDownloadFolder(RuntimeEnvironment.getApplication());
        // 1500 + 2500 + 70000 = 74000 bytes spread over three folder depths, so only a recursive
        // total reaches 74000.
        write(new File(folder, "a.pdf"), 1500);
        write(new File(folder, "course1/b.pdf"), 2500);
        write(new File(folder, "course1/week2/c.zip"), 70000);

        ValriVikActivity activity = Launcher.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("valrivik://moodle.plugin.valrivik.org/settings/storage"))).get();
        TextView size = activity.findViewById(R.id.moodle_2_storage_value);
        Button clear = activity.findViewById(R.id.moodle_2_storage_clear);
        assertEquals(activity.getString(R.string.moodle_settings), activity.getSupportActionBar().getTitle());
        // Compared through Formatter.formatFileSize with the activity, so the expected text uses
        // the same locale and units as the screen.
        assertEquals(Formatter.formatFileSize(activity, 74000), size.getText().toString());
        // The button is enabled while the total is above zero.
        assertTrue(clear.isEnabled());

        clear.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Launcher.runUntil(() -> !dialog.isShowing(), 5000));
        // Cancel dismisses the dialog and deletes nothing: the worker still counts 74000.
        assertEquals(74000, MoodleMainWorker.getDownloadedFilesSize(activity));

        clear.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.moodle_storage_dialog_delete), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Launcher.runUntil(() -> !confirm.isShowing(), 5000));
        // Both the deepest and the top-level file are gone.
        assertFalse(new File(folder, "course1/week2/c.zip").exists());
        assertFalse(new File(folder, "a.pdf").exists());
        assertEquals(Formatter.formatFileSize(activity, 0), size.getText().toString());
        // With nothing left, the size reads as 0 and the clear button is disabled.
        assertFalse(clear.isEnabled());
    }

    private static void write(File file, int bytes) throws IOException {
        // Creates the subfolders a nested path needs; the content is all zeros because only the
        // size matters.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }
}
