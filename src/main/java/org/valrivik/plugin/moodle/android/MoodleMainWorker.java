/*
 * Extends ValriVikWorker with static helpers for one folder, "moodle" under the app's files
 * folder. The size and clear helpers both locate the folder through getDownloadFolder and then
 * walk it recursively with sizeOf or delete. No state is kept between calls.
 */
package org.valrivik.plugin.moodle.android;

import android.content.Context;

import java.io.File;

import org.valrivik.platform.android.core.ValriVikWorker;

/**
 * Moodle plugin worker; also measures and clears the folder of downloaded Moodle files.
 */
public class MoodleMainWorker extends ValriVikWorker {

    // Downloaded Moodle files are kept in the app's internal files folder, under "moodle".
    public static File getDownloadFolder(Context context) {
        return new File(context.getFilesDir(), "moodle");
    }

    /**
     * Total bytes of all files in the download folder, recursively; 0 when it does not exist.
     */
    public static long getDownloadedFilesSize(Context context) {
        return sizeOf(getDownloadFolder(context));
    }

    /**
     * Deletes the download folder with everything in it.
     */
    public static void clearDownloadedFiles(Context context) {
        delete(getDownloadFolder(context));
    }

    /**
     * Sums only leaf file lengths, never a folder's own length: a folder holding files of 100 and
     * 50 bytes, plus a subfolder with one of 30, gives 180.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing one, whose length is 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children are removed because File.delete removes a directory only once it
        // is empty; on a missing folder nothing is there to delete.
        file.delete();
    }
}
