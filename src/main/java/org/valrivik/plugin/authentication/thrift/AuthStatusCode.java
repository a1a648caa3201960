/*
 * Maps each authentication status to the integer carried on the wire.
 */
package org.valrivik.plugin.authentication.thrift;

/**
 * Status of an authentication call; only OK is a success.
 */
public enum AuthStatusCode {
  OK(200),

  NETWORK_ERROR(404),

  INVALID_SESSION(407),

  SERVER_ERROR(500);

  /**
   * The integer sent on the wire for this status; findByValue performs the reverse lookup.
   */
  public final int value;

  private AuthStatusCode(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static AuthStatusCode findByValue(int value) {
    switch (value) {
      case 200:
        return OK;
      case 404:
        return NETWORK_ERROR;
      case 407:
        return INVALID_SESSION;
      case 500:
        return SERVER_ERROR;
      // An unknown value gives null instead of throwing, so callers must check the result before
      // using it.
      default:
        return null;
    }
  }
}
