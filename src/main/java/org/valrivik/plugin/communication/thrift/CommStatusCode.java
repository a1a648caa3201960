/*
 * Maps the single status OK to its wire value 200 and back, and findByValue returns null for any
 * other integer.
 */
package org.valrivik.plugin.communication.thrift;

/**
 * Status of a communication call.
 */
public enum CommStatusCode {
  OK(200);

  public final int value;

  private CommStatusCode(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static CommStatusCode findByValue(int value) {
    switch (value) {
      case 200:
        return OK;
      default:
        return null;
    }
  }
}
