package com.cm.gfarm.thrift.api;

/**
 * Unlike the other enums here, 0 is a real value, so findByValue(0) gives UNDEFINED, not null.
 * Only numbers outside 0..6 give null.
 */
public enum Platform {
  UNDEFINED(0),
  ANDROID(1),
  IOS(2),
  FLEXION(3),
  ANDROID_CN(4),
  IOS_CN(5),
  CATAPPULT(6);

  private final int value;

  private Platform(int value) {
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
  public static Platform findByValue(int value) { 
    switch (value) {
      case 0:
        return UNDEFINED;
      case 1:
        return ANDROID;
      case 2:
        return IOS;
      case 3:
        return FLEXION;
      case 4:
        return ANDROID_CN;
      case 5:
        return IOS_CN;
      case 6:
        return CATAPPULT;
      default:
        return null;
    }
  }
}
