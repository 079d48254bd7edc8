package com.cm.gfarm.thrift.api;

/**
* friendship states
*
*/
public enum FriendshipState {
  /**
   * findByValue(0) gives NONE, the only state that means no relation.
   */
  NONE(0),
  // friendship is accepted by both sides
  MUTUALLY_ACCEPTED(1),
  // current player has sent request to the second player
  PLAYER_SENT_REQUEST(2),
  // the second player has sent request to the current player
  REQUEST_IS_AWAITING(3),
  // current player has reached friend limit
  PLAYER_FRIEND_LIMIT_IS_REACHED(4),
  // the second player has reached friend limit
  OTHER_PLAYER_LIMIT_IS_REACHED(5),
  // current player has reached sent request limit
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
    // Unknown values return null rather than NONE, so a null check is needed before switching on
    // the result.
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
