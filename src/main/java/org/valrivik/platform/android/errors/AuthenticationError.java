package org.valrivik.platform.android.errors;

import java.io.IOException;

/**
 * Thrown when the backend answers HTTP 401: the session is missing or no longer valid.
 */
public class AuthenticationError extends IOException {
}
