/*
 * Per-species library entry holding the species info, profit rate, money sell prices, owned and
 * new flags, and its genes. setOwned and setNew pass the work to the owning Library, which applies
 * the rules, fires events and saves. reset clears all state so the instance can be reused.
 */
package com.cm.gfarm.api.zoo.model.library;

import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public class LibrarySpecies extends LibEntity implements IdAware<String> {

    public SpeciesInfo info;

    public final MIntHolder profitRate = new MIntHolder();

    public final Price sellPrice = new Price();

    public final Price babySellPrice = new Price();

    public final MBooleanHolder owned = new MBooleanHolder(false);

    /**
     * Plain field that Library sets directly; it is saved only for owned entries.
     */
    public boolean newSpecies = false;

    public final Registry<Gene> genes = RegistryImpl.create();

    @Override
    public String getId() {
        return info.id;
    }

    @Override
    public void reset() {
        super.reset();
        info = null;
        genes.clear();
        profitRate.reset();
        sellPrice.reset();
        babySellPrice.reset();
        owned.reset();
        newSpecies = false;
    }

    public boolean isFavoriteHabitat(HabitatType habitatType) {
        return habitatType == info.getHabitatType();
    }

    public GeneInfo findGeneInfo(int i) {
        return library.findGeneInfo(this, i);
    }

    public void setOwned() {
        library.setOwned(this, true);
    }

    public void setNew(boolean value) {
        library.setNew(this, value);
    }

    /**
     * Returns null instead of failing when i is past the last gene.
     */
    public Gene getGene(int i) {
        return genes.size() > i ? genes.get(i) : null;
    }

    public Gene getGene0() {
        return getGene(0);
    }

    public Gene getGene1() {
        return getGene(1);
    }

    public Gene getGene2() {
        return getGene(2);
    }

    public boolean isOwned() {
        return owned.getBoolean();
    }

    /**
     * Known means owned or the result of the current lab experiment; the library and its zoo must
     * be set.
     */
    public boolean isKnown() {
        return isOwned() || this.library.zoo.lab.isCurrentLabExperimentResult(this);
    }
}
