/*
 * Serves the species book (species, genes and a combination table) and computes breeding outcomes
 * for two parent species. init first copies tuning values from the species list onto the book's
 * species objects, so that both refer to the same instances. Combining uses a pooled CombineResult
 * in three steps. createCombineResult groups candidate children into per-rarity buckets with
 * normalized probabilities. selectRandomChild or selectChild then fixes the child and prunes the
 * other buckets. Finally disposeCombineResult returns the result, its buckets and their entries to
 * their pools.
 */
package com.cm.gfarm.api.species.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.impl.debug.SpeciesApiHtmlAdapter;
import com.cm.gfarm.api.species.model.CombineResult;
import com.cm.gfarm.api.species.model.CombineResultRarity;
import com.cm.gfarm.api.species.model.CombineResultSpecies;
import com.cm.gfarm.api.species.model.CombineRules;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.filter.GeneInfoFilter;
import com.cm.gfarm.api.species.model.filter.SpeciesInfoFilter;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesBookInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.species.model.info.SpeciesRarityWeightsInfo;

import java.util.List;
import java.util.Random;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;

public class SpeciesApiImpl extends AbstractGdxApi implements SpeciesApi {

    @Info
    SpeciesBookInfo bookInfo;

    @Autowired
    Pool<CombineResult> combineResultPool;

    @Autowired
    Pool<CombineResultRarity> combineResultRarityPool;

    @Autowired
    Pool<CombineResultSpecies> combineResultSpeciesPool;

    InfoSet<GeneInfo> geneInfoSet;

    @Info("species")
    List<SpeciesInfo> speciesInfoList;

    @Autowired
    InfoSet<SpeciesInfo> speciesInfoSet;

    @Info
    LazyProxy<SpeciesRarityWeightsInfo> weightsInfo;

    /**
     * Holds every CombineResult from createCombineResult until disposeCombineResult removes it;
     * getAllCombineResults exposes this live array.
     */
    private final Array<CombineResult> activeCombineResults = new Array<CombineResult>();

    @Override
    public void init() {
        super.init();
        debugApi.createHtmlAdapter(SpeciesApiHtmlAdapter.class, this, "/speciesApi");

        //need to reapply these to existent info beans from book.info
        for (int i = speciesInfoList.size() - 1; i >= 0; i--) {
            SpeciesInfo info = speciesInfoList.get(i);
            // The book entry with the same id receives only the fields copied below; all its other
            // fields keep the book's values.
            SpeciesInfo target = getSpeciesInfo(info.id);
            target.unlockLevel = info.unlockLevel;

            target.profit = info.profit;
            target.refund = info.refund;
            target.refundBaby = info.refundBaby;
            target.price = info.price;
            target.priceType = info.priceType;
            target.scaleZoo = info.scaleZoo;
            target.scaleUI = info.scaleUI;
            target.babyScale = info.babyScale;
            target.animationSpeed = info.animationSpeed;
            target.width = info.width;
            target.height = info.height;
            target.feedCost = info.feedCost;
            target.pregnancyDuration = info.pregnancyDuration;
            target.speedUpPregnancyCost = info.speedUpPregnancyCost;
            target.z = info.z;
            target.requestRewardMoney = info.requestRewardMoney;
            target.requestRewardXP = info.requestRewardXP;
            target.requestRewardNya = info.requestRewardNya;

            // The list slot is replaced by the book object, so speciesInfoSet and lookups through
            // bookInfo hand out the same instances.
            speciesInfoList.set(i, target);
        }

        speciesInfoSet.set(speciesInfoList);
    }

    @Override
    public InfoSet<SpeciesInfo> getSpeciesInfoSet() {
        return speciesInfoSet;
    }

    /**
     * Candidates are grouped into one bucket per rarity. The bucket probability is the sum of its
     * children's weights. createCombineResult passes the same weight for every child of one rarity, because
     * the weight depends only on the parent rarities and the child rarity.
     */
    private void addPossibleResult(CombineResult combineResult, SpeciesInfo speciesInfo, int weight) {
        // A bucket is created for the first candidate of its rarity, so buckets stay in the order
        // their rarities were first met.
        CombineResultRarity rarity = combineResult.rarities.findByKey(speciesInfo.rarity);
        if (rarity == null) {
            rarity = combineResultRarityPool.get();
            rarity.rarity = speciesInfo.rarity;
            rarity.probability = 0;
            combineResult.rarities.add(rarity);
        }
        rarity.probability += weight;

        CombineResultSpecies crs = combineResultSpeciesPool.get();
        crs.info = speciesInfo;
        rarity.possibleResults.add(crs);
    }

    @Override
    public int getCombineWeight(SpeciesRarity parentRarity, SpeciesRarity childRarity) {
        assert parentRarity != null;
        assert childRarity != null;
        // The weights form a flattened matrix with one row per parent rarity and one column per
        // child rarity. Were there three rarities, parent ordinal 1 and child ordinal 2 would read
        // weights[1*3+2] = weights[5].
        int index = parentRarity.ordinal() * SpeciesRarity.values().length + childRarity.ordinal();
        int[] weights = weightsInfo.get().weights;
        return weights[index];
    }

    @Override
    public int getCombineWeight(SpeciesRarity parentARarity, SpeciesRarity parentBRarity, SpeciesRarity childRarity) {
        // Each parent contributes its own weight toward the child rarity, e.g. 2 from one parent
        // and 5 from the other give 7.
        int weightA = getCombineWeight(parentARarity, childRarity);
        int weightB = getCombineWeight(parentBRarity, childRarity);
        return weightA + weightB;
    }

    @Override
    public SpeciesBookInfo getBookInfo() {
        return bookInfo;
    }

    @Override
    public SpeciesInfo getSpeciesInfo(String id) {
        return AbstractIdEntity.getEntity(bookInfo.species, id);
    }

    @Override
    public SpeciesInfo findSpeciesInfo(String id) {
        return AbstractIdEntity.findEntity(bookInfo.species, id);
    }

    @Override
    public SpeciesInfo getSpeciesInfo(int index) {
        return bookInfo.species[index];
    }

    @Override
    public CombineResult createCombineResult(SpeciesInfo parentA, SpeciesInfo parentB, CombineRules rules) {
        assert parentA != null;
        assert parentB != null;
        CombineResult combineResult = combineResultPool.get();
        combineResult.parentA = parentA;
        combineResult.parentB = parentB;
        activeCombineResults.add(combineResult);

        // Same-species parents always produce that species, and rules are not consulted. The
        // result is one bucket with weight 1, which is already the whole probability, so
        // normalization is skipped.
        if (LangHelper.equals(parentA.id, parentB.id)) {
            addPossibleResult(combineResult, parentA, 1);
        } else {
            int weightSum = 0;
            // The combination table is three parallel arrays: entry i maps parent indices A and B
            // to a child index, and a pair matches in either order.
            for (int i = bookInfo.combinationsChildIndices.length - 1; i >= 0; i--) {
                if (parentA.index == bookInfo.combinationsParentAIndices[i] && parentB.index == bookInfo.combinationsParentBIndices[i] || parentA.index == bookInfo.combinationsParentBIndices[i] && parentB.index == bookInfo.combinationsParentAIndices[i]) {
                    int childIndex = bookInfo.combinationsChildIndices[i];
                    SpeciesInfo possibleResult = bookInfo.species[childIndex];
                    boolean add = true;
                    if (rules != null) {
                        // A child of the excluded rarity is left out entirely and adds nothing to
                        // weightSum.
                        add = possibleResult.rarity != rules.rarityExclude;
                    }
                    if (add) {
                        int w = getCombineWeight(parentA.rarity, parentB.rarity, possibleResult.rarity);
                        weightSum += w;
                        addPossibleResult(combineResult, possibleResult, w);
                    }
                }
            }

            // normalize probabilities
            for (CombineResultRarity crr : combineResult.rarities) {
                // Dividing by the total of all added weights turns each bucket's summed weight
                // into its share, e.g. buckets weighing 3 and 1 become 3/4 and 1/4.
                crr.probability /= weightSum;
            }
        }

        return combineResult;
    }

    @Override
    public void selectRandomChild(CombineResult combineResult, Random rnd, CombineRules rules) {
        assert rnd != null;
        assert combineResult.parentA != null;
        assert combineResult.parentB != null;
        assert combineResult.child == null;

        // random lies in [0,1) and is reduced by each bucket's probability in list order; the
        // bucket that brings it to zero or below is chosen. Example: buckets 0.5, 0.3 and 0.2 with
        // random 0.6 leave 0.1, then -0.2, so the second bucket is picked; with rarityBoost 1 the
        // pick moves on to the third.
        float random = rnd.nextFloat();
        CombineResultRarity selectedRarity = null;
        int rarityBoost = rules == null ? 0 : rules.rarityBoost;
        for (int i = 0; i < combineResult.rarities.size(); i++) {
            selectedRarity = combineResult.rarities.get(i);
            random -= selectedRarity.probability;
            if (random <= 0) {
                // each remaining boost point moves the pick one rarity further
                if (rarityBoost-- <= 0) {
                    break;
                }
            }
        }
        // The last bucket stays selected if the loop ends before the boost is used up, or if
        // rounding keeps random above zero. selectedRarity is null only when there are no buckets.
        if (selectedRarity != null) {
            assert selectedRarity.possibleResults.size > 0;
            // Within the chosen bucket every species is equally likely.
            selectChild(combineResult, selectedRarity.possibleResults.get(rnd.nextInt(selectedRarity.possibleResults.size)).info);
        }
    }

    @Override
    public void selectChild(CombineResult combineResult, SpeciesInfo child) {
        combineResult.child = child;

        for (int i = 0; i < combineResult.rarities.size(); i++) {
            CombineResultRarity rarity = combineResult.rarities.get(i);
            if (rarity.rarity != child.rarity) {
                // The i-- keeps the index on the element that shifted into the removed slot. Only
                // the child's rarity bucket survives, still holding all of its candidate species.
                combineResult.rarities.remove(i--);
                discardRarity(rarity);
            }
        }
    }

    @Override
    public void disposeCombineResult(CombineResult combineResult) {
        for (CombineResultRarity rarity : combineResult.rarities) {
            discardRarity(rarity);
        }
        // Removal compares by identity.
        activeCombineResults.removeValue(combineResult, true);
        combineResultPool.put(combineResult);
    }

    private void discardRarity(CombineResultRarity rarity) {
        // Each species entry goes back to its pool before the bucket itself does.
        for (CombineResultSpecies species : rarity.possibleResults) {
            combineResultSpeciesPool.put(species);
        }
        combineResultRarityPool.put(rarity);
    }

    @Override
    public Array<CombineResult> getAllCombineResults() {
        return activeCombineResults;
    }

    @Override
    public boolean canCombine(SpeciesInfo parentA, SpeciesInfo parentB, CombineRules rules) {
        assert parentA != null;
        assert parentB != null;
        boolean result = false;
        // The same species can always combine, whatever the rules, matching createCombineResult.
        if (LangHelper.equals(parentA.id, parentB.id)) {
            result = true;
        } else {
            for (int i = bookInfo.combinationsChildIndices.length - 1; i >= 0; i--) {
                if (parentA.index == bookInfo.combinationsParentAIndices[i]
                        && parentB.index == bookInfo.combinationsParentBIndices[i]
                        ||
                        parentA.index == bookInfo.combinationsParentBIndices[i]
                                && parentB.index == bookInfo.combinationsParentAIndices[i]
                ) {
                    // The loop stops at the first matching entry whose child is not excluded. An
                    // excluded match sets result to false but the scan continues, so the outcome
                    // is true if any match qualifies.
                    result = true;
                    int childIndex = bookInfo.combinationsChildIndices[i];
                    SpeciesInfo c = bookInfo.species[childIndex];
                    if (rules != null) {
                        result = c.rarity != rules.rarityExclude;
                    }
                    if (result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean canCombine(SpeciesInfo parentA, SpeciesInfo parentB) {
        return canCombine(parentA, parentB, null);
    }

    @Override
    public void setBookInfo(SpeciesBookInfo info) {
        this.bookInfo = info;
    }

    <T> Array<T> find(Filter<T> filter, T[] values, Array<T> result) {
        // A null result allocates a new Array; otherwise matches are appended to the caller's
        // array without clearing it.
        if (result == null) {
            result = new Array<T>();
        }
        for (T element : values) {
            if (filter.accept(element)) {
                result.add(element);
            }
        }
        return result;
    }

    @Override
    public GeneInfo getGeneInfo(int index) {
        return bookInfo.genes[index];
    }

    @Override
    public Array<GeneInfo> findGenes(GeneInfoFilter filter, Array<GeneInfo> result) {
        return find(filter, bookInfo.genes, result);
    }

    @Override
    public Array<SpeciesInfo> findSpecies(SpeciesInfoFilter filter, Array<SpeciesInfo> result) {
        return find(filter, bookInfo.species, result);
    }

    @Override
    public int compareRarityAndTier(SpeciesInfo info1, SpeciesInfo info2) {
        // Orders by rarity ordinal first, then by tier; a negative value means info1 sorts first.
        int diff = info1.rarity.ordinal() - info2.rarity.ordinal();
        if (diff == 0) {
            diff = info1.tier - info2.tier;
        }
        return diff;
    }

    @Override
    public SpeciesInfo findFirstSpecies(SpeciesInfoFilter filter) {
        SpeciesInfo info;
        for (int i = 0; i < bookInfo.species.length; i++) {
            // Returns the first match in book order, or null if none matches.
            info = bookInfo.species[i];
            if (filter.accept(info)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void getSpeciesUnlockedAt(int playerLevel, Array<SpeciesInfo> target) {
        for (SpeciesInfo si : bookInfo.species) {
            // Only species whose unlockLevel equals playerLevel exactly are added.
            if (si.unlockLevel == playerLevel)
                target.add(si);
        }
    }

    @Override
    public void getSpeciesInfo(String[] speciesIds, Array<SpeciesInfo> target) {
        // A null id array adds nothing.
        if (speciesIds != null) {
            for (String id : speciesIds) {
                SpeciesInfo info = getSpeciesInfo(id);
                target.add(info);
            }
        }
    }

    @Override
    public int getGeneIndex(String geneId) {
        // A null id returns -1. An unknown id trips the assertion when assertions are enabled, and
        // otherwise also returns -1.
        if (geneId != null) {
            for (GeneInfo g : bookInfo.genes) {
                if (g.id.equals(geneId)) {
                    return g.index;
                }
            }
            assert false;
        }
        return -1;
    }

    @Override
    public InfoSet<GeneInfo> getGeneInfoSet() {
        // Built once from the current genes; a later setBookInfo does not rebuild it.
        if (geneInfoSet == null) {
            geneInfoSet = new InfoSet<>(bookInfo.genes);
        }
        return geneInfoSet;
    }
}
