/*
 * Holds the outcome of a lab combine: a CombineResult plus a pooled list of LabResult entries,
 * each wrapping the stats of one candidate species. Entries carry selected and removed flags. At
 * most one entry is marked removed through setRemoved, and updateState copies whether one exists
 * into containsRemoved. removeExcludedFromCombineResult drops the removed entry's species from the
 * CombineResult, so an entry must be marked first.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.species.model.CombineResult;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;

public class LabCombineResult extends LabEntity {

    public final CombineResult result = new CombineResult();
    public float durationBase;
    @Autowired
    public PooledRegistry<LabResult> results;
    public final MFloatHolder duration = LangHelper.floatHolder();
    public final MBooleanHolder containsRemoved = LangHelper.booleanHolder();

    /**
     * Scans from the end, so when several entries are selected the last one wins; returns null if
     * none is.
     */
    public LabResult findSelected() {
        LabResult selected = null;
        for (int i = results.size() - 1; i >= 0; i--) {
            LabResult result = results.get(i);
            if (result.selected.getBoolean()) {
                selected = result;
                break;
            }
        }
        return selected;
    }

    @Override
    public void reset() {
        super.reset();
        result.reset();
        results.removeAll();
        durationBase = 0f;
        duration.reset();
        containsRemoved.reset();
    }

    public boolean containsSelected() {
        boolean containsSelected = false;
        for (LabResult result : results) {
            // The loop visits every entry, but the result is true when any one of them is
            // selected.
            containsSelected |= result.selected.getBoolean();
        }
        return containsSelected;
    }

    public void clearSelected() {
        for (LabResult result : results) {
            result.selected.setBoolean(false);
        }
    }

    /**
     * Marks only toRemove as removed and clears the flag on every other entry, so at most one
     * stays removed; null clears them all.
     */
    public void setRemoved(LabResult toRemove) {
        for (LabResult result : results) {
            result.removed.setBoolean(toRemove == result);
        }
        updateState();
    }

    public void clearRemoved() {
        setRemoved(null);
    }

    public int getUnknownResultCount() {
        int unknownCount = 0;
        for (LabResult result : results) {
            if (result.isUnknown()) {
                unknownCount++;
            }
        }
        return unknownCount;
    }

    /**
     * Must run after any change to the removed flags or the entry list; setRemoved, clearResults
     * and addResult each call it.
     */
    public void updateState() {
        LabResult removed = findRemoved();
        containsRemoved.setBoolean(removed != null);
    }

    /**
     * Scans from the front and returns the first removed entry, or null.
     */
    public LabResult findRemoved() {
        LabResult removed = null;
        for (int i = 0; i < results.size(); i++) {
            LabResult result = results.get(i);
            if (result.removed.getBoolean()) {
                removed = result;
                break;
            }
        }
        return removed;
    }

    public void clearResults() {
        results.removeAll();
        updateState();
    }

    /**
     * The entry comes from the pooled registry and takes this object's lab, so lab must be set
     * before the call; species stats are looked up in the zoo for info.
     */
    public LabResult addResult(SpeciesInfo info, boolean known) {
        LabResult result = results.createElement();
        result.lab = lab;
        result.known = known;
        result.species = lab.zoo.stats.getSpeciesStats(info);
        results.add(result);
        updateState();
        return result;
    }

    public void removeExcludedFromCombineResult() {
        LabResult removed = findRemoved();
        if (removed != null) {
            // Only the CombineResult changes; the LabResult entry stays in results.
            result.remove(removed.species.info);
        }
    }
}
