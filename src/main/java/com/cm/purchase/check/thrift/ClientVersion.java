package com.cm.purchase.check.thrift;

public enum ClientVersion {
  /**
   * findByValue must list the same number, or lookups of it return null.
   */
  VERSION_1(0x00010001),
  ;

  private final int value;

  private ClientVersion(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public final int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static ClientVersion findByValue(int value) { 
    switch (value) {
      case 0x00010001:
        return VERSION_1;
      default:
        return null;
    }
  }
}
