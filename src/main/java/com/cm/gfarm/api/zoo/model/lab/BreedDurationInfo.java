/*
 * Holds breeding durations per gene and rarity as a list of GeneDurationsInfo entries, matched by
 * gene id. setDuration finds or appends the entry for a gene and writes one rarity slot.
 * getMaxDuration returns the largest duration for a rarity among the entries whose ids match the
 * given genes.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;

import lorvario.util.lang.AbstractEntity;

public class BreedDurationInfo extends AbstractEntity {
    public Array<GeneDurationsInfo> geneDurations = new Array<GeneDurationsInfo>();

    public void setDuration(String geneId, SpeciesRarity rarity, float duration) {
        GeneDurationsInfo gene = null;
        for (int i = 0; i < geneDurations.size; i++) {
            GeneDurationsInfo entry = geneDurations.get(i);
            if (entry.id.equals(geneId)) {
                gene = entry;
                break;
            }
        }
        if (gene == null) {
            gene = new GeneDurationsInfo();
            gene.id = geneId;
            geneDurations.add(gene);
        }
        // Slots are indexed by rarity ordinal; a slot that is never set stays 0.
        gene.durationsPerRarity[rarity.ordinal()] = duration;
    }

    /**
     * A nested linear scan over entries and genes. With no matching gene the result is 0; with
     * durations 5 and 8 on two matching genes it is 8.
     */
    public float getMaxDuration(SpeciesRarity rarity, Array<GeneInfo> genes) {
        float result = 0f;
        for (int i = 0; i < geneDurations.size; i++) {
            GeneDurationsInfo gene = geneDurations.get(i);
            for (GeneInfo info : genes) {
                if (gene.id.equals(info.id)) {
                    result = Math.max(result, gene.durationsPerRarity[rarity.ordinal()]);
                }
            }
        }
        return result;
    }
}
