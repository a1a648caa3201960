/*
 * Maps camipro statuses to their wire integers; OK is the only constant.
 */
package org.valrivik.plugin.camipro.thrift;

/**
 * Status of a camipro call.
 */
public enum CamiproStatus {
  OK(200);

  public final int value;

  private CamiproStatus(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static CamiproStatus findByValue(int value) {
    // Every value other than 200 gives null.
    switch (value) {
      case 200:
        return OK;
      default:
        return null;
    }
  }
}
