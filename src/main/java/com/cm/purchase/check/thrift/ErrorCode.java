/*
 * Maps each error condition to the fixed integer code defined in the Thrift IDL. getValue turns a
 * constant into its code and findByValue turns a code back, so both must change together. The 18
 * codes run without gaps from 0x0000 to 0x0011.
 */
package com.cm.purchase.check.thrift;

public enum ErrorCode {
  /**
   * ServiceClient.create reports connect failures with this code.
   */
  NO_CONNECTION(0x0000),
  SERVER_MAINTENANCE(0x0001),
  SERVER_APPLICATION_EXCEPTION(0x0002),
  TOO_MANY_CLIENT_CALLS_PER_SECOND(0x0003),
  NOT_IMPLEMENTED(0x0004),
  ARGUMENT_IS_NULL(0x0005),
  ARGUMENT_IS_EMPTY(0x0006),
  ARGUMENT_IS_INVALID(0x0007),
  SESSION_IS_EXPIRED(0x0008),
  SESSION_EXISTS(0x0009),
  INVALID_EMAIL(0x000A),
  INVALID_PASSWORD(0x000B),
  EMAIL_ADDRESS_ALREADY_IN_USE(0x000C),
  AUTHORIZATION_FAILURE(0x000D),
  REGISTRATION_REQUIRED(0x000E),
  CLIENT_IS_BANNED(0x000F),
  /**
   * PurchaseCheckException falls back to this code when built without one.
   */
  CLIENT_APPLICATION_EXCEPTION(0x0010),
  SIGNATURE_IS_INVALID(0x0011),
  ;

  private final int value;

  private ErrorCode(int value) {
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
  public static ErrorCode findByValue(int value) { 
    // Any code outside 0x0000–0x0011, for example 0x0012, falls to the default and yields null, so
    // callers must check the result before use.
    switch (value) {
      case 0x0000:
        return NO_CONNECTION;
      case 0x0001:
        return SERVER_MAINTENANCE;
      case 0x0002:
        return SERVER_APPLICATION_EXCEPTION;
      case 0x0003:
        return TOO_MANY_CLIENT_CALLS_PER_SECOND;
      case 0x0004:
        return NOT_IMPLEMENTED;
      case 0x0005:
        return ARGUMENT_IS_NULL;
      case 0x0006:
        return ARGUMENT_IS_EMPTY;
      case 0x0007:
        return ARGUMENT_IS_INVALID;
      case 0x0008:
        return SESSION_IS_EXPIRED;
      case 0x0009:
        return SESSION_EXISTS;
      case 0x000A:
        return INVALID_EMAIL;
      case 0x000B:
        return INVALID_PASSWORD;
      case 0x000C:
        return EMAIL_ADDRESS_ALREADY_IN_USE;
      case 0x000D:
        return AUTHORIZATION_FAILURE;
      case 0x000E:
        return REGISTRATION_REQUIRED;
      case 0x000F:
        return CLIENT_IS_BANNED;
      case 0x0010:
        return CLIENT_APPLICATION_EXCEPTION;
      case 0x0011:
        return SIGNATURE_IS_INVALID;
      default:
        return null;
    }
  }
}
