package com.cm.purchase.check;

import com.cm.purchase.check.ref.Randomizer;

/**
 * Stores boolean value in a protected way.
 */
public final class ProtectedBoolean {

  /**
   * Starts negative, so the flag reads false until set.
   */
  private final ProtectedInt value = new ProtectedInt(-123);

  /**
   * Gets the value of the flag.
   *
   * @return the value as boolean
   */
  public final boolean getValue() {
    return value.getValue() > 0 ? true : false;
  }

  /**
   * Sets the value of the flag.
   *
   * @param boolValue the new flag value
   */
  public final void setValue(Boolean boolValue) {
    // Null counts as false.
    boolean flag = (boolValue != null ? boolValue : false);
    // True is stored as the random value, false as its negation; getValue reads only the sign.
    value.setValue(flag ? Randomizer.getIntegerRandom() : -Randomizer.getIntegerRandom());
  }

}
