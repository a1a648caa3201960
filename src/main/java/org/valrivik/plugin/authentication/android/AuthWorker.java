package org.valrivik.plugin.authentication.android;

import org.valrivik.platform.android.core.ValriVikWorker;

/**
 * Runs the authentication plugin's Thrift calls.
 */
public class AuthWorker extends ValriVikWorker {
}
