package com.cm.gfarm.thrift;

public enum ClientVersion {
    /**
     * Wire values; findByValue must list the same numbers as the constants.
     */
    ANDROID_VER_1(0x10001),
    IOS_VER_1(0x10002);

    private final int value;

    ClientVersion(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    public final int getValue() {
        return value;
    }

    /**
     * Find the enum type by its integer value.
     * @return null if the value is not found.
     */
    public static ClientVersion findByValue(int value) { 
        // Any other value yields null, so callers must handle unknown client versions.
        switch (value) {
          case 0x10001:
            return ANDROID_VER_1;
          case 0x10002:
            return IOS_VER_1;
          default:
            return null;
        }
    }
}
