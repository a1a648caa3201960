/*
 * Maps food call status constants to and from their integer values.
 */
package org.valrivik.plugin.food.thrift;

/**
 * Status of a food call.
 */
public enum FoodStatusCode {
  OK(200);

  public final int value;

  private FoodStatusCode(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static FoodStatusCode findByValue(int value) {
    // findByValue(200) gives OK; any other number gives null, which callers have to handle.
    switch (value) {
      case 200:
        return OK;
      default:
        return null;
    }
  }
}
