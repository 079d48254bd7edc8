package com.cm.gfarm.thrift.api;

/**
 * Here 0 means OK, so a null from findByValue means an unknown code, not success.
 */
public enum SaveResultCode {
  OK(0),
  VERSION_CONFLICT(1);

  private final int value;

  private SaveResultCode(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static SaveResultCode findByValue(int value) { 
    switch (value) {
      case 0:
        return OK;
      case 1:
        return VERSION_CONFLICT;
      default:
        return null;
    }
  }
}
