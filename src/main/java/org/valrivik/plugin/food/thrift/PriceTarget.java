/*
 * Maps price target constants to and from the integer values they carry.
 */
package org.valrivik.plugin.food.thrift;

/**
 * Group of people a price is meant for.
 */
public enum PriceTarget {
  STUDENT(1);

  public final int value;

  private PriceTarget(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static PriceTarget findByValue(int value) {
    // findByValue(1) gives STUDENT; any other value, 0 included, gives null.
    switch (value) {
      case 1:
        return STUDENT;
      default:
        return null;
    }
  }
}
