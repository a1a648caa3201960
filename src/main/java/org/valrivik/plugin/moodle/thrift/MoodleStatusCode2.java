/*
 * Maps moodle call status constants to and from their integer values.
 */
package org.valrivik.plugin.moodle.thrift;

/**
 * Status of a moodle call.
 */
@SuppressWarnings("all")
public enum MoodleStatusCode2 {
  OK(200);

  public final int value;

  private MoodleStatusCode2(int value) {
    this.value = value;
  }

  /**
   * Gives the constant with this wire value, or null when none has it.
   */
  public static MoodleStatusCode2 findByValue(int value) {
    // 200 resolves to OK; any other number yields null rather than an exception.
    switch (value) {
      case 200:
        return OK;
      default:
        return null;
    }
  }
}
