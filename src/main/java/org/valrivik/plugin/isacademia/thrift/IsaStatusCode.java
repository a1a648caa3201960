/*
 * Maps isacademia call status constants to and from their integer values.
 */
package org.valrivik.plugin.isacademia.thrift;

/**
 * Status of an isacademia call.
 */
public enum IsaStatusCode {
  OK(200);

  public final int value;

  private IsaStatusCode(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static IsaStatusCode findByValue(int value) {
    // 200 resolves to OK; anything else returns null, so callers should not assume a constant.
    switch (value) {
      case 200:
        return OK;
      default:
        return null;
    }
  }
}
