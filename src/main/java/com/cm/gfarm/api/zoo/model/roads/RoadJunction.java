package com.cm.gfarm.api.zoo.model.roads;

/**
 * Determines all possible road junctions for 4-sided cells
 * Up side is a north side. N = North, S = South, E = East, W = West
 */
public enum RoadJunction
{
    /* 0 */C(false, false, false, false),
    /* 1 */N(true, false, false, false),
    /* 2 */E(false, true, false, false),
    /* 3 */S(false, false, true, false),
    /* 4 */W(false, false, false, true),
    /* 5 */NE(true, true, false, false),
    /* 6 */NS(true, false, true, false),
    /* 7 */NW(true, false, false, true),
    /* 8 */ES(false, true, true, false),
    /* 9 */EW(false, true, false, true),
    /* 10 */SW(false, false, true, true),
    /* 11 */NES(true, true, true, false),
    /* 12 */NSW(true, false, true, true),
    /* 13 */NEW(true, true, false, true),
    /* 14 */ESW(false, true, true, true),
    /* 15 */NESW(true, true, true, true);

    /**
     * Mask for 'no junction' road
     */
    static final int MASK_C = 0;

    /**
     * Mask for north junction
     */
    static final int MASK_N = 1;

    /**
     * Mask for east junction
     */
    static final int MASK_E = 1 << 4;

    /**
     * Mask for south junction
     */
    static final int MASK_S = 1 << 8;

    /**
     * Mask for west junction
     */
    static final int MASK_W = 1 << 12;

    /**
     * Each side owns its own 4-bit slot (N=1, E=16, S=256, W=4096), so every combination gives a
     * distinct mask; NS is 1 | 256 = 257.
     */
    final int mask;

    RoadJunction(boolean n, boolean e, boolean s, boolean w)
    {
        this.mask = getMask(n, e, s, w);
    }

    /**
     * Method returns {@link RoadJunction} by passed parameters
     */
    public static RoadJunction valueOf(boolean n, boolean e, boolean s, boolean w)
    {
        int mask = getMask(n, e, s, w);
        // The sixteen constants cover every combination of the four flags, so this scan always
        // finds a match.
        for (RoadJunction junction : values())
        {
            if (junction.mask == mask)
            {
                return junction;
            }
        }

        return null;
    }

    /**
     * Combines the junction flags of the four sides into a single mask
     */
    public static int getMask(boolean n, boolean e, boolean s, boolean w)
    {
        // Starting from MASK_C (0) means a cell with no joined side yields the mask of C.
        int mask = MASK_C;
        mask |= n ? MASK_N : MASK_C;
        mask |= e ? MASK_E : MASK_C;
        mask |= s ? MASK_S : MASK_C;
        mask |= w ? MASK_W : MASK_C;
        return mask;
    }
}
