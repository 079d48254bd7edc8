package com.cm.gfarm.thrift.api;

/**
 * Wire values start at 1, so findByValue returns null for 0 or any unknown number instead of
 * throwing.
 */
public enum OfferError {
  NO_ASSETS(1),
  NO_REWARD(2);

  private final int value;

  private OfferError(int value) {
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
  public static OfferError findByValue(int value) { 
    switch (value) {
      case 1:
        return NO_ASSETS;
      case 2:
        return NO_REWARD;
      default:
        return null;
    }
  }
}
