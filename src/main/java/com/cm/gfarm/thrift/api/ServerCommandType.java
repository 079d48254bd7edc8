/*
 * Maps each server command kind to a fixed integer and back: getValue gives a constant's number,
 * and findByValue turns a received number into a constant or null.
 */
package com.cm.gfarm.thrift.api;

/**
 * Each number from 1 to 28 is used exactly once; 0, negatives and anything above 28 have no
 * constant.
 */
public enum ServerCommandType {
  CHANGE_MONEY(1),
  CHANGE_TOKENS(2),
  CHANGE_LEVEL(3),
  CHANGE_XP(5),
  CHANGE_PEARLS(7),
  CHANGE_PIRATE_COINS(9),
  CHANGE_RUBIES(12),
  CHANGE_FRAGMENTS(13),
  CHANGE_ZOO_EGG(21),
  CHANGE_SUBSCRIPTION_REWARDS(22),
  CHANGE_ISLAND_RESOURCE(23),
  CHANGE_BUILDING_PART(24),
  /**
   * Declaration order does not follow the numbers, so ordinal() differs from getValue(): ADD_NYA
   * has ordinal 12 but value 4, so store or send getValue().
   */
  ADD_NYA(4),
  REMOVE_NYA(14),
  ADD_BUILDING(6),
  REMOVE_BUILDING(15),
  ADD_AVATAR(8),
  REMOVE_AVATAR(16),
  ADD_SPECIES(10),
  REMOVE_SPECIES(17),
  ADD_SKIN(11),
  REMOVE_SKIN(18),
  MANAGE_VISITORS(19),
  POST_LOGS(20),
  SEND_SYNTHETIC_EVENT(25),
  EXEC(26),
  RESET_ISLAND0(27),
  FORGET_ME(28);

  private final int value;

  private ServerCommandType(int value) {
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
  public static ServerCommandType findByValue(int value) { 
    // Each case must mirror a constructor argument above; a constant left out here makes its
    // number fall to the default and come back as null.
    switch (value) {
      case 1:
        return CHANGE_MONEY;
      case 2:
        return CHANGE_TOKENS;
      case 3:
        return CHANGE_LEVEL;
      case 5:
        return CHANGE_XP;
      case 7:
        return CHANGE_PEARLS;
      case 9:
        return CHANGE_PIRATE_COINS;
      case 12:
        return CHANGE_RUBIES;
      case 13:
        return CHANGE_FRAGMENTS;
      case 21:
        return CHANGE_ZOO_EGG;
      case 22:
        return CHANGE_SUBSCRIPTION_REWARDS;
      case 23:
        return CHANGE_ISLAND_RESOURCE;
      case 24:
        return CHANGE_BUILDING_PART;
      case 4:
        return ADD_NYA;
      case 14:
        return REMOVE_NYA;
      case 6:
        return ADD_BUILDING;
      case 15:
        return REMOVE_BUILDING;
      case 8:
        return ADD_AVATAR;
      case 16:
        return REMOVE_AVATAR;
      case 10:
        return ADD_SPECIES;
      case 17:
        return REMOVE_SPECIES;
      case 11:
        return ADD_SKIN;
      case 18:
        return REMOVE_SKIN;
      case 19:
        return MANAGE_VISITORS;
      case 20:
        return POST_LOGS;
      case 25:
        return SEND_SYNTHETIC_EVENT;
      case 26:
        return EXEC;
      case 27:
        return RESET_ISLAND0;
      case 28:
        return FORGET_ME;
      default:
        // Unknown numbers such as 29 give null, not an exception, so callers must check the result
        // before using it.
        return null;
    }
  }
}
