/*
 * Shows how much space the Moodle plugin's downloaded files take and lets the user delete them
 * after confirming in a dialog. onCreateView builds the view and keeps the context and the two
 * views in fields. updateDisplay reads the size from MoodleMainWorker and refreshes the label and
 * the button. It runs when the view is created, on every resume and after each deletion.
 */
package org.valrivik.plugin.moodle.android;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.plugin.moodle.R;

public class MoodleStorageSettingsFragment extends ValriVikFragment {

    /**
     * Captured in onCreateView and reused later by the delete listener and by updateDisplay.
     */
    Context context;

    private MaterialButton clearStorageButton;
    private TextView storageValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        safeCallOnParent(ValriVikActivity.class, parent -> parent.getSupportActionBar().setTitle(R.string.moodle_settings));

        context = getContext();

        // Runs only for the dialog's delete button: it records the event, removes the files, then
        // refreshes so the label shows the new size and the button turns off.
        DialogInterface.OnClickListener dialogClickListener = (dialogInterface, which) -> {
            trackEvent("DeleteAll", null);
            MoodleMainWorker.clearDownloadedFiles(context);

            // Update the display
            updateDisplay();
        };

        View view = inflater.inflate(R.layout.moodle_2_storage, container, false);

        storageValue = view.findViewById(R.id.moodle_2_storage_value);

        clearStorageButton = view.findViewById(R.id.moodle_2_storage_clear);
        // Cancel has no listener, so it only closes the dialog and nothing is deleted.
        clearStorageButton.setOnClickListener(v -> new AlertDialog.Builder(context, R.style.ValriVikDialogTheme)
                .setMessage(getString(R.string.moodle_storage_dialog_title))
                .setPositiveButton(getString(R.string.moodle_storage_dialog_delete), dialogClickListener)
                .setNegativeButton(getString(R.string.moodle_storage_dialog_cancel), null).show());

        // Must come after both views are looked up, since updateDisplay writes to them.
        updateDisplay();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDisplay();
    }

    private void updateDisplay() {
        long size = MoodleMainWorker.getDownloadedFilesSize(context);
        // A size of zero leaves nothing to delete, so the button is disabled; any positive byte
        // count enables it.
        clearStorageButton.setEnabled(size > 0);
        storageValue.setText(Formatter.formatFileSize(getContext(), size));
    }

    @Override
    protected String provideScreenName() {
        return "/moodle/settings/storage";
    }
}
