/*
 * Repairs saved zoo data before the zoo starts. beforeStart first merges aquarium cells that hold
 * the same species. Next, when the aquarium check reports a failure and the aquarium is locked, it
 * clears sea species from both lab slots. When habitat validation reports a failure, it then
 * cleans up the habitats. mergeDuplicatingAquaCells relies on mergeCells removing the second cell
 * from zoo.aquarium.cells, and mergeCells reschedules the surviving cell's baby grow task through
 * zoo.systemTimeTaskManager.
 */
package com.cm.gfarm.api.player.model.update;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCellBabyState;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.billing.Purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * <ul>
 * <li>try to fix data for all accounts</li>
 * </ul>
 *
 */
public class ZooUpdateZOO8813 extends ZooUpdate {

    /**
     * Returning true unconditionally makes this repair apply whatever the source and target
     * versions are.
     */
    @Override
    public boolean accept(int fromVer, int toVer) {
        return true;
    }

    @Override
    public boolean beforeStart() {
        // Runs before the other repairs, leaving at most one aquarium cell per species id.
        mergeDuplicatingAquaCells();
        
        // A non-null result from the check gates the lab cleanup, and sea species are unselected
        // only while the aquarium is locked.
        if (zoo.aquarium.checkZoo8813failed() != null) {
            if (zoo.aquarium.isLocked()) {
                {
                    // Each lab slot is handled in its own block, and selecting null empties the
                    // slot when its species is a sea species.
                    LabSpecies ls = zoo.lab.slot1.species.getValue();
                    if (ls != null) {
                        if (ls.species.info.sea) {
                            zoo.lab.selectSpecies(zoo.lab.slot1, null);
                        }
                    }
                }

                {
                    LabSpecies ls = zoo.lab.slot2.species.getValue();
                    if (ls != null) {
                        if (ls.species.info.sea) {
                            zoo.lab.selectSpecies(zoo.lab.slot2, null);
                        }
                    }
                }
            }
        }

        if (zoo.player != null) {
            Map<SpeciesInfo, Integer> stat = new HashMap<>();

            for (int i = 0; i < zoo.player.billing.purchases.size; i++) {
                Purchase p = zoo.player.billing.purchases.get(i);
            }

            for (Map.Entry<SpeciesInfo, Integer> e : stat.entrySet()) {
                int buildingsInAquariums = findNumExistingSpecies(e.getKey());

                int numToFix = e.getValue() - buildingsInAquariums;
                if (numToFix > 0) {
                    zoo.warehouse.storeSpecies(e.getKey().getId(), numToFix, true);
                }
            }
        }

        // clear sea species from habitats, move a lone female to the male slot
        // and remove babies without two parents or in a particular state

        if (zoo.habitats.habitatSpeciesValidationFailed() != null) {
            // Each habitat is visited once, and the first two kinds of change each call save right
            // away.
            Array<Habitat> habitats = zoo.unitManager.getComponents(Habitat.class);
            for (int i = 0; i < habitats.size; i++) {
                Habitat h = habitats.get(i);
                SpeciesInfo si = h.getSpeciesInfo();
                if (si != null) {
                    if (si.sea) {
                        h.habitats.clearHabitat(h);
                        h.habitats.save();
                    }
                    // A habitat holding only a female has her moved into the male slot, so female
                    // A with no male becomes male A with no female.
                    if (h.getFemale() != null && h.getMale() == null) {
                        h.male.set(h.female.get());
                        h.female.setNull();
                        h.habitats.save();
                    }
                    BabySpecies baby = h.getBaby();
                    if (baby != null) {
                        // Babies are removed when the habitat does not hold two adults, which
                        // includes the lone-parent case rearranged just above.
                        if (!h.hasTwoAdultSpecies()) {
                            h.habitats.removeBaby(h.baby.get());
                        }
                        if (baby.state.is(BabySpeciesState.FEEDING)
                                || baby.state.is(BabySpeciesState.PLAYING)
                                || baby.state.is(BabySpeciesState.WASHING)) {
                            h.habitats.removeBaby(h.baby.get());
                        }
                    }
                }
            }
        }

        return true;
    }

    private void mergeDuplicatingAquaCells() {
        // The outer index walks each cell that has a species, and the inner index compares it only
        // with later cells, so each pair is examined once.
        for (int i = 0; i < zoo.aquarium.cells.size(); i++) {
            AquaCell cell1 = zoo.aquarium.cells.get(i);
            if (cell1.species == null) {
                continue;
            }
            for (int j = i + 1; j < zoo.aquarium.cells.size(); j++) {
                AquaCell cell2 = zoo.aquarium.cells.get(j);
                if (cell2.species == null) {
                    continue;
                }
                if (cell1.species.getId().equals(cell2.species.getId())) {
                    mergeCells(cell1, cell2);
                    // mergeCells removes cell2 from the list, which shifts the next cell into
                    // index j, so j steps back to avoid skipping it. For example, with cells [A,
                    // B, A, A] and i=0, index 2 is merged, then the old index 3 moves to 2 and is
                    // merged too.
                    j--;
                }
            }
        }
    }

    /**
     * Folds cell2 into cell1 and removes cell2. The flags combine with OR, the baby state keeps
     * the later enum constant, and a grow task is rebuilt from the pending tasks' time.
     */
    private void mergeCells(AquaCell cell1, AquaCell cell2) {
        cell1.male.setBoolean(cell1.male.getBoolean() | cell2.male.getBoolean());
        cell1.female.setBoolean(cell1.female.getBoolean() | cell2.female.getBoolean());
        cell1.baby.setBoolean(cell1.baby.getBoolean() | cell2.baby.getBoolean());

        // The ordinal order of AquaCellBabyState decides which state wins, so the constant
        // declared later is kept.
        if (cell1.babyState.get().ordinal() < cell2.babyState.get().ordinal()) {
            cell1.babyState.set(cell2.babyState.get());
        }

        // A cell that has a female but no baby state starts FEEDING after the merge.
        if (cell1.female.isTrue()) {
            if (cell1.babyState.is(AquaCellBabyState.NONE)) {
                cell1.babyState.set(AquaCellBabyState.FEEDING);
            }
        }

        // The higher of the two feed values is kept only while FEEDING; any other state resets it
        // to 0.
        if (cell1.babyState.is(AquaCellBabyState.FEEDING)) {
            cell1.babyFeedValue = Math.max(cell1.babyFeedValue, cell2.babyFeedValue);
        } else {
            cell1.babyFeedValue = 0;
        }

        // Stays 0 when cell2 has no pending grow task.
        long elapsedBabyTime = 0;

        if (cell2.babyGrowTask != null && cell2.babyGrowTask.isPending()) {
            elapsedBabyTime = cell2.babyGrowTask.getTime();
        }

        if (cell1.babyGrowTask != null) {
            // The speedup binding is released before the task is cancelled or replaced.
            cell1.babyGrowTaskSpeedup.unbindSafe();
            if (cell1.babyGrowTask.isPending()) {
                // When both tasks are pending, the smaller getTime value is used, so 30000 and
                // 12000 give 12000.
                elapsedBabyTime = Math.min(elapsedBabyTime, cell1.babyGrowTask.getTime());
                cell1.cancelBabyGrowTask();
            }
        }

        if (cell1.babyState.is(AquaCellBabyState.GROWING)) {
            // The grow time is scaled by 1000 and truncated, so 2.5 becomes 2500. The new task is
            // created with the carried-over time and bound to the speedup.
            long time = (long) (cell1.species.seaBabyGrowTime * 1000);
            cell1.cancelBabyGrowTask();
            cell1.babyGrowTask = zoo.systemTimeTaskManager.add(cell1, time, elapsedBabyTime);
            cell1.babyGrowTaskSpeedup.bind(cell1.babyGrowTask);
        }

        zoo.aquarium.cells.remove(cell2);
    }

    /**
     * Counts how many of a species the player holds. Each matching aquarium cell counts 1, plus 1
     * more when its female flag is set, and every matching warehouse slot adds its amount. For
     * example, one cell with a female plus a slot of 3 give 5. Null cells and entries without a
     * species are skipped.
     */
    private int findNumExistingSpecies(SpeciesInfo info) {
        int result = 0;
        for (int i = 0; i < zoo.aquarium.cells.getSize(); i++) {
            AquaCell cell = zoo.aquarium.cells.get(i);
            if (cell == null) {
                continue;
            }
            if (cell.species == null) {
                continue;
            }

            if (cell.species.getId().equals(info.getId())) {
                result++;
                if (cell.female.getBoolean()) {
                    result++;
                }
            }
        }

        for (int i = 0; i < zoo.warehouse.species.size(); i++) {
            WarehouseSlot slot = zoo.warehouse.species.get(i);
            if (slot == null) {
                continue;
            }
            if (slot.species == null) {
                continue;
            }

            if (slot.species.info.getId().equals(info.getId())) {
                result += slot.amount.getInt();
            }
        }

        return result;
    }

}
