/*
 * Maps study period type constants to and from the integer values they carry.
 */
package org.valrivik.plugin.isacademia.thrift;

/**
 * Kind of teaching held in a study period.
 */
public enum StudyPeriodType {
  LECTURE(1);

  public final int value;

  private StudyPeriodType(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static StudyPeriodType findByValue(int value) {
    // findByValue(1) gives LECTURE; any other value gives null, which callers must check for.
    switch (value) {
      case 1:
        return LECTURE;
      default:
        return null;
    }
  }
}
