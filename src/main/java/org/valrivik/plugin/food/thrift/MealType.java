/*
 * Lists the meal categories as enum constants, each tied to a fixed int that the Thrift code
 * writes and reads on the wire.
 */
package org.valrivik.plugin.food.thrift;

/**
 * The main types of meals that exist
 */
public enum MealType {
  UNKNOWN(1), 
  
  FISH(2),
  
  MEAT(3),
  
  POULTRY(4),
  
  VEGETARIAN(5),
  
  GREEN_FORK(6),
  
  PASTA(7),
  
  PIZZA(8),
  
  THAI(9),
  
  INDIAN(10),
  
  LEBANESE(11);

  public final int value;

  private MealType(int value) {
    this.value = value;
  }

  /**
   * Maps a wire int back to its constant; any value outside 1 to 11 returns null, which callers
   * such as the FoodResponse2 reader turn into a protocol error.
   */
  public static MealType findByValue(int value) {
    switch (value) {
      case 1:
        return UNKNOWN;
      case 2:
        return FISH;
      case 3:
        return MEAT;
      case 4:
        return POULTRY;
      case 5:
        return VEGETARIAN;
      case 6:
        return GREEN_FORK;
      case 7:
        return PASTA;
      case 8:
        return PIZZA;
      case 9:
        return THAI;
      case 10:
        return INDIAN;
      case 11:
        return LEBANESE;
      default:
        return null;
    }
  }
}
