package org.valrivik.plugin.food.thrift;

/**
 * types of meal times that exist
 * <p/>
 * LUNCH: meals served during the day....
 */
public enum MealTime {
  LUNCH(1),

  DINNER(2);

  public final int value;

  private MealTime(int value) {
    this.value = value;
  }

  /**
   * Turns a wire value back into a constant; any value other than 1 or 2 gives null.
   */
  public static MealTime findByValue(int value) {
    switch (value) {
      case 1:
        return LUNCH;
      case 2:
        return DINNER;
      default:
        return null;
    }
  }
}
