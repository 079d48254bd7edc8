/*
 * Lists release versions in declaration order, deriving for each an integer code and a dotted
 * title from the constant name unless both are passed to the constructor. The last constant
 * defines current(), getCodeUniform rewrites older-style codes into the same layout, and
 * parseVersionInfo splits a code back into parts.
 */
package com.cm.gfarm.api.zoo.model;

public enum ZooVersion {
    V_1_0_50
    , V_1_1_0
    , V_1_1_13
    , V_1_1_20
    , V_1_1_26
    , V_1_1_34
    , V_1_1_35
    , V_1_1_41
    , V_1_1_61
    , V_1_1_66
    , V_1_1_67
    , V_1_1_69
    , V_1_1_71
    , V_1_1_75
    , V_1_1_76
    , V_1_1_89
    , V_1_1_110
    , V_1_1_113

    , V_1_1_120("1.1.120", 1120002)

    , V_1_1_125
    , V_1_1_135
    , V_1_1_150
    , V_1_1_154
    , V_5_2_0
    , V_2_0_2
    , V_2_0_8
    , V_2_3_0
    , V_2_4_0

    , V_3_0_8("3.0.8", 300008005)

    , V_3_0_11("3.0.11", 300011003)
    , V_3_0_32
    , V_3_1_2
    , V_3_1_15
    , V_3_1_19
    , V_3_1_23
    , V_3_1_26
    , V_4_2_16
    , V_5_4_7
    , V_5_5_4
    , V_6_1_0
    , V_6_3_0
    , V_6_4_0


    ;



    /**
     * Both are filled lazily; null and 0 mean "not yet derived".
     */
    String title = null;
    int code = 0;

    private ZooVersion() {
    }

    private ZooVersion(String title, int code) {
        this.title = title;
        this.code = code;
    }


    /**
     * Major, then minor as 2 digits, build as 3 digits and 3 reserved digits.
     */
    public int code() {
        // Example: V_2_0_8 splits into major 2, minor 0, build 8 and formats as
        // "2"+"00"+"008"+"000", giving 200008000.
        if (code == 0) {
            String[] parts = name().split("_");
            int major = Integer.valueOf(parts[1]);
            int minor = Integer.valueOf(parts[2]);
            int build = Integer.valueOf(parts[3]);
            // Major values above 20 are rejected here, before formatting.
            if (major > 20) {
                throw new RuntimeException("major version cannot be more than 20");
            }
            code = Integer.valueOf(String.format("%d%02d%03d%03d", major,minor,build,0));
        }
        return code;
    }

    /**
     * Codes above 20999999 are returned unchanged; smaller ones are read as major, minor and build
     * in three-digit groups. Example: 1001120 gives build 120, minor 1, major 1 and becomes
     * 101120000.
     */
    public static int getCodeUniform(int code) {
        if (code > 20999999) {
            return code;
        }

        int build = code%1000;
        int rest = (code - build)/1000;

        int minor = rest%1000;
        int major = (rest - minor)/1000;

        // Minor is clamped to 99 so it fits the two-digit slot.
        if (minor > 99) {
            minor = 99;
        }

        code = Integer.valueOf(String.format("%d%02d%03d%03d", major,minor,build,0));
        return code;
    }


    public String title() {
        if (title == null) {
            String name = name();
            // Drops the "V_" prefix, so V_3_1_15 becomes 3.1.15.
            title = name.substring(2).replace('_', '.');
        }
        return title;
    }

    public static int current() {
        ZooVersion[] values = values();
        ZooVersion last = values[values.length - 1];
        // One past the newest constant's code, e.g. V_6_4_0 gives 604000001.
        return last.code() + 1;
    }

    /**
     * Splits from the right into three digits, three digits, two digits and two digits. Example:
     * 300008005 gives build 5, patch 8, minor 0, major 3.
     */
    public static VersionInfo parseVersionInfo(int ver) {
        VersionInfo result = new VersionInfo();

        int x = ver;

        result.build = x%1000;

        x = x/1000;

        result.patch = x%1000;

        x = x/1000;

        result.minor = x%100;
        result.major = (x/100)%100;

        return result;
    }
}
