package com.cm.gfarm.thrift.api;

/**
 * The numbers are the wire values, and findByValue returns null for anything but 1 or 2, including
 * 0.
 */
public enum OfferType {
  OFFER(1),
  PREDICTION(2);

  private final int value;

  private OfferType(int value) {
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
  public static OfferType findByValue(int value) { 
    switch (value) {
      case 1:
        return OFFER;
      case 2:
        return PREDICTION;
      default:
        return null;
    }
  }
}
