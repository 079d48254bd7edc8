/*
 * Represents one circus request. It holds what a species must match (an exact species, a rarity
 * and a set of genes), how many contributions are needed and how many were made, plus its reward
 * XP, weight and selection flag. accept tests a SpeciesInfo against the requirements, so the
 * request works as a species filter. addFulfilledAmount accumulates contributions and raises
 * fulfilled once the total reaches requiredAmount. Instances are pooled, and reset clears the
 * requirements, counters, flags, weight and the owning circus reference.
 */
package com.cm.gfarm.api.zoo.model.circus;

import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.PooledData;

import lorvario.util.lang.Filter;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

/**
 * Describes a species request from the Circus. These should be reset on
 * release.
 */
public class CircusRequest extends PooledData implements Filter<SpeciesInfo>, Selectible {
    public transient Circus                circus;

    public CircusRequestType               type;

    public SpeciesInfo                     requiredSpecies;
    public SpeciesRarity                   requiredRarity;
    public final Registry<GeneInfo>        requiredGenes        = RegistryImpl.create();

    public int                             requiredAmount;
    public final MIntHolder                fulfilledAmount    = new MIntHolder(0);
    public final MBooleanHolder            fulfilled            = new MBooleanHolder(false);
    
    public int                             rewardXp;
    public final MBooleanHolder            selected             = new MBooleanHolder(false);
    public int weight;
    
    
    /**
     * Adds fulfillment contribution. If total contribution of the request is
     * fulfilled, returns <code>true</code> then.
     */
    public boolean addFulfilledAmount(int fulfillmentAmount) {
        // The holder returns the new total. Example: requiredAmount 3 with 2 counted and 1 added
        // gives 3, so fulfilled is set and true returned. Later calls return true again while the
        // total stays at or above requiredAmount.
        int total = fulfilledAmount.add(fulfillmentAmount);
        if (total >= requiredAmount) {
            fulfilled.setTrue();
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        circus = null;
        type = null;
        requiredSpecies = null;
        requiredRarity = null;
        requiredGenes.clear();
        requiredAmount = 0;
        fulfilledAmount.reset();
        fulfilled.reset();
        selected.reset();
        weight = 0;
    }
    
    /**
     * Matches on requirements only. The types must be equal, and rarity and species are compared
     * only when this request sets them. The gene registries must have the same size, with each of
     * this request's genes present in the other. Amounts, weight, reward and selection are not
     * compared.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof CircusRequest) {
            CircusRequest that = (CircusRequest) other;
            if (type != that.type) {
                return false;
            }
            if (requiredRarity != null && that.requiredRarity != requiredRarity) {
                return false;
            }
            if (requiredSpecies != null && requiredSpecies != that.requiredSpecies) {
                return false;
            }
            int m = requiredGenes.getSize();
            int n = that.requiredGenes.getSize();
            if (m != n) {
                return false;
            }
            for (int i = 0; i < m; i++) {
                GeneInfo gene = requiredGenes.get(i);
                if (!that.requiredGenes.contains(gene)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Makes this request the circus's current selection and then asks the circus to update its
     * species. The circus field must be set, or the call throws NullPointerException.
     */
    public void select() {
        circus.requestSelection.select(this);
        circus.updateSpecies();
    }

    /**
     * Species are matched by index and genes by gene index, so every required gene must be
     * present. A request with no species, rarity or genes accepts any species.
     */
    @Override
    public boolean accept(SpeciesInfo obj) {
        if (requiredSpecies != null && requiredSpecies.getIndex() != obj.getIndex()) {
            return false;
        }
        if (requiredRarity != null && requiredRarity != obj.rarity) {
            return false;
        }
        for (int i = requiredGenes.size() - 1; i >= 0; i--) {
            GeneInfo gene = requiredGenes.get(i);
            if (!obj.containsGeneIndex(gene.index)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public MBooleanHolder getSelected() {
        return selected;
    }

    /**
     * Falls back to the required species' own rarity when no rarity is set, so requiredSpecies
     * must be non-null in that case.
     */
    public SpeciesRarity getSpeciesRarity() {
        return requiredRarity == null ? requiredSpecies.rarity : requiredRarity;
    }
}
