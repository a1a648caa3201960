/*
 * Maps vote submission outcome constants to and from their integer values.
 */
package org.valrivik.plugin.food.thrift;

/**
 * Outcome of a vote submission.
 */
public enum SubmitStatus {
  OK(200);

  public final int value;

  private SubmitStatus(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static SubmitStatus findByValue(int value) {
    // Only 200 resolves, to OK; every other value returns null instead of throwing.
    switch (value) {
      case 200:
        return OK;
      default:
        return null;
    }
  }
}
