/*
 * Numbers the error conditions that can be reported, pairing each constant with an int through
 * getValue and mapping an int back through findByValue. Values run without gaps from -1 to 17,
 * with -1 for CLIENT_APPLICATION_EXCEPTION and 0 for NO_CONNECTION. A received code outside that
 * range, such as 18, yields null rather than an exception, so callers must check for it.
 */
package com.cm.gfarm.thrift.api;

/**
* error codes
*
*/
public enum ErrorCode {
  CLIENT_APPLICATION_EXCEPTION(-1),
  NO_CONNECTION(0),
  SERVER_MAINTENANCE(1),
  SERVER_APPLICATION_EXCEPTION(2),
  TOO_MANY_CLIENT_CALLS_PER_SECOND(3),
  NOT_IMPLEMENTED(4),
  ARGUMENT_IS_NULL(5),
  ARGUMENT_IS_EMPTY(6),
  ARGUMENT_IS_INVALID(7),
  SESSION_IS_EXPIRED(8),
  SESSION_EXISTS(9),
  INVALID_EMAIL(10),
  INVALID_PASSWORD(11),
  EMAIL_ADDRESS_ALREADY_IN_USE(12),
  AUTHORIZATION_FAILURE(13),
  REGISTRATION_REQUIRED(14),
  PLAYER_IS_BANNED(15),
  PLAYER_DATA_INCONSISTENT(16),
  CREATE_NEW_PROFILE(17);
  
  /**
   * Stored from the constructor argument rather than derived from declaration order, which is why
   * -1 can sit first without shifting the other values.
   */
  private final int value;

  private ErrorCode(int value) {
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
  public static ErrorCode findByValue(int value) { 
    // Each case returns directly, so the order of the cases has no effect. Adding a constant also
    // requires adding its case here.
    switch (value) {
      case -1:
        return CLIENT_APPLICATION_EXCEPTION;
      case 0:
        return NO_CONNECTION;
      case 1:
        return SERVER_MAINTENANCE;
      case 2:
        return SERVER_APPLICATION_EXCEPTION;
      case 3:
        return TOO_MANY_CLIENT_CALLS_PER_SECOND;
      case 4:
        return NOT_IMPLEMENTED;
      case 5:
        return ARGUMENT_IS_NULL;
      case 6:
        return ARGUMENT_IS_EMPTY;
      case 7:
        return ARGUMENT_IS_INVALID;
      case 8:
        return SESSION_IS_EXPIRED;
      case 9:
        return SESSION_EXISTS;
      case 10:
        return INVALID_EMAIL;
      case 11:
        return INVALID_PASSWORD;
      case 12:
        return EMAIL_ADDRESS_ALREADY_IN_USE;
      case 13:
        return AUTHORIZATION_FAILURE;
      case 14:
        return REGISTRATION_REQUIRED;
      case 15:
        return PLAYER_IS_BANNED;
      case 16:
        return PLAYER_DATA_INCONSISTENT;
      case 17:
        return CREATE_NEW_PROFILE;
      default:
        return null;
    }
  }
}
