package com.cm.gfarm.thrift;

import org.apache.thrift.TEnum;

/**
 * The integers are the values sent on the wire, so existing numbers must not be reused or
 * reordered.
 */
public enum FriendshipState implements TEnum {
  NONE(0),
  MUTUALLY_ACCEPTED(1),
  PLAYER_SENT_REQUEST(2),
  REQUEST_IS_AWAITING(3),
  PLAYER_FRIEND_LIMIT_IS_REACHED(4),
  OTHER_PLAYER_LIMIT_IS_REACHED(5),
  PLAYER_SENT_REQUEST_LIMIT_IS_REACHED(6),
  OTHER_PLAYER_REQUEST_LIMIT_IS_REACHED(7);

  private final int value;

  private FriendshipState(int value) {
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
  public static FriendshipState findByValue(int value) { 
    switch (value) {
      case 0:
        return NONE;
      case 1:
        return MUTUALLY_ACCEPTED;
      case 2:
        return PLAYER_SENT_REQUEST;
      case 3:
        return REQUEST_IS_AWAITING;
      case 4:
        return PLAYER_FRIEND_LIMIT_IS_REACHED;
      case 5:
        return OTHER_PLAYER_LIMIT_IS_REACHED;
      case 6:
        return PLAYER_SENT_REQUEST_LIMIT_IS_REACHED;
      case 7:
        return OTHER_PLAYER_REQUEST_LIMIT_IS_REACHED;
      default:
        return null;
    }
  }
}
