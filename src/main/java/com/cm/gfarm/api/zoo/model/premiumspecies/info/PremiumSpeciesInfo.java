/*
 * Holds tuning values for premium species: an unlock level, per-level gene unlock lists,
 * probability, growth and rarity weight arrays, and four scalar weights with built-in defaults.
 */
package com.cm.gfarm.api.zoo.model.premiumspecies.info;

import lorvario.util.lang.AbstractEntity;

public class PremiumSpeciesInfo extends AbstractEntity {
    public int unlockLevel;
    public String[] geneUnlockByLevel;
    public String[] premiumGeneUnlockByLevel;
    public float[] probabilityToGetPremiumSpecies;
    public float[] probabilityGrowRate;
    public float[] rarityWeights;
    public float[] labProbabilityByRarity;
    /**
     * Defaults to 1.03, a slight boost over the neutral factor of 1.
     */
    public float strictExperimentProbabilityMultiplier = 1.03f;

    public float weightUnknown = 0.1f;
    public float weightKnown = 0.1f;
    public float weightSingleSpecies = 0.2f;
    public float weightDoubleSpecies = 0.1f;
}
