/*
 * Compares units by the rarity of their species. The species is taken from the unit's Species
 * component, or else from its Habitat's species. Between two habitats, the one with a baby species
 * comes first. Rarity decides next, and units without a species come after those with one. Ties
 * between two habitats that both hold babies are broken by pregnancy state. Statiks always compare
 * equal.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.comparator;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.model.Unit;

public class LowestRarityComparator extends UnitComparator {
    public static final String KEYWORD = "lowestRarity";

    public static final LowestRarityComparator INSTANCE = new LowestRarityComparator();

    @Override
    public int compare(Unit o1, Unit o2) {
        Species s1 = null;
        Species s2 = null;

        Habitat h1 = null;
        Habitat h2 = null;

        int compareResult;

        if (o1.containsComponent(Species.class)) {
            s1 = o1.get(Species.class);
        } else if (o1.containsComponent(Habitat.class)) {
            h1 = o1.get(Habitat.class);
            s1 = h1.getSpecies();
        }

        if (o2.containsComponent(Species.class)) {
            s2 = o2.get(Species.class);
        } else if (o2.containsComponent(Habitat.class)) {
            h2 = o2.get(Habitat.class);
            s2 = h2.getSpecies();
        }

        // Baby presence outranks rarity, but only when both units are habitats.
        if (h1 != null && h2 != null) {
            compareResult = compareByBabyExistence(h1, h2);
            if (compareResult != 0) {
                return compareResult;
            }
        }

        if (s1 == null) {
            if (s2 == null) {
                compareResult = 0;
            } else {
                compareResult = 1;
            }
        } else {
            if (s2 == null) {
                compareResult = -1;
            } else {
                // A positive result means o1's rarity ordinal is lower; ordinals 0 and 2 give 2 -
                // 0 = 2.
                compareResult = s2.info.rarity.ordinal() - s1.info.rarity.ordinal();
                if (compareResult == 0) {
                    if (h1 != null && h2 != null) {
                        if (h1.containsBabySpecies() && h2.containsBabySpecies()) {
                            compareResult = compareByBabyAdditionalParameters(s1, s2);
                        }
                    }
                }
            }
        }

        return compareResult;
    }

    /**
     * Returns -1 when only h1 has a baby species, 1 when only h2 does, and 0 when both or neither
     * do.
     */
    private int compareByBabyExistence(Habitat h1, Habitat h2) {
        int result = 0;
        if (h1.containsBabySpecies()) {
            if (!h2.containsBabySpecies()) {
                result = -1;
            }
        } else {
            if (h2.containsBabySpecies()) {
                result = 1;
            }
        }

        return result;
    }

    /**
     * If both are pending, the shorter time left gives -1. If only s1 is pending the result is 1,
     * if only s2 is pending it is -1, and if neither is pending it is 0. The initial value is
     * overwritten on every path.
     */
    private int compareByBabyAdditionalParameters(Species s1, Species s2) {
        int result = -1;

        if (s1.pregnancyTask.isPending()) {
            if (s2.pregnancyTask.isPending()) {
                float timeDiff = s1.pregnancyTask.getTimeLeftSec() - s2.pregnancyTask.getTimeLeftSec();
                if (timeDiff < 0) {
                    result = -1;
                } else if (timeDiff > 0) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else {
                result = 1;
            }
        } else {
            result = s2.pregnancyTask.isPending() ? -1 : 0;
        }

        return result;
    }

    @Override
    public int compare(Statik s1, Statik s2) {
        return 0;
    }
}
