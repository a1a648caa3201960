package org.valrivik.plugin.dashboard.android;

import org.valrivik.platform.android.core.ValriVikWorker;

/**
 * Runs the dashboard plugin's Thrift calls.
 */
public class DashboardMainWorker extends ValriVikWorker {
}
