/*
 * Maps wire integers to status constants; 200 is the only known value and maps to OK.
 */
package org.valrivik.plugin.survey.thrift;

/**
 * Status of a survey call.
 */
public enum SurveyStatus {
  OK(200);

  public final int value;

  private SurveyStatus(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static SurveyStatus findByValue(int value) {
    // Any other value gives null, so callers must handle that case.
    switch (value) {
      case 200:
        return OK;
      default:
        return null;
    }
  }
}
