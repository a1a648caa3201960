package org.valrivik.plugin.directory.android;

import org.valrivik.platform.android.core.ValriVikWorker;

/**
 * Runs the directory plugin's Thrift calls.
 */
public class DirectoryMainWorker extends ValriVikWorker {
}
