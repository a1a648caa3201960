/*
 * Maps directory search status constants to and from the integer values they carry.
 */
package org.valrivik.plugin.directory.thrift;

/**
 * Status of a directory search; only OK carries results.
 */
@SuppressWarnings("all")
public enum DirectoryStatusCode {
  OK(200),

  INVALID_REQUEST(400),

  NETWORK_ERROR(404),

  STALE_PAGINATION_COOKIE(410);

  public final int value;

  private DirectoryStatusCode(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static DirectoryStatusCode findByValue(int value) {
    // Reverse of the value field: findByValue(410) gives STALE_PAGINATION_COOKIE, while an
    // unlisted number such as 500 falls to default and gives null, so callers must check for null.
    switch (value) {
      case 200:
        return OK;
      case 400:
        return INVALID_REQUEST;
      case 404:
        return NETWORK_ERROR;
      case 410:
        return STALE_PAGINATION_COOKIE;
      default:
        return null;
    }
  }
}
