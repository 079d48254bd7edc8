/*
 * Lists the compatibility versions as Thrift TEnum constants whose wire value is 1000000000 plus
 * the version number, so VERSION_1 sends 1000000001 and VERSION_14 sends 1000000014. findByValue
 * reverses that mapping through an explicit switch and returns null for any other number,
 * including the bare version number: 14 decodes to null.
 */
package com.cm.gfarm.thrift.api;

import org.apache.thrift.TEnum;

public enum CompatVersion implements TEnum {
  VERSION_1(1000000001),
  VERSION_2(1000000002),
  VERSION_3(1000000003),
  VERSION_4(1000000004),
  VERSION_5(1000000005),
  VERSION_6(1000000006),
  VERSION_7(1000000007),
  VERSION_8(1000000008),
  VERSION_9(1000000009),
  VERSION_10(1000000010),
  VERSION_11(1000000011),
  VERSION_12(1000000012),
  VERSION_13(1000000013),
  VERSION_14(1000000014);
  
  private final int value;

  private CompatVersion(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find the enum type by its integer value.
   * @return null if the value is not found.
   */
  public static CompatVersion findByValue(int value) { 
    // Only the fourteen listed values match. A newly declared constant needs its own case here, or
    // it will encode but never decode.
    switch (value) {
      case 1000000001:
        return VERSION_1;
      case 1000000002:
        return VERSION_2;
      case 1000000003:
        return VERSION_3;
      case 1000000004:
        return VERSION_4;
      case 1000000005:
        return VERSION_5;
      case 1000000006:
        return VERSION_6;
      case 1000000007:
        return VERSION_7;
      case 1000000008:
        return VERSION_8;
      case 1000000009:
        return VERSION_9;
      case 1000000010:
        return VERSION_10;
      case 1000000011:
        return VERSION_11;
      case 1000000012:
        return VERSION_12;
      case 1000000013:
        return VERSION_13;
      case 1000000014:
        return VERSION_14;
      default:
        return null;
    }
  }
}
