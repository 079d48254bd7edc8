/*
 * Wraps a Species unit. It keeps the species and its library entry in observable holders, and
 * keeps two composite prices, one for feeding and one for speeding up pregnancy. Binding ties both
 * prices to the selection's resources and loads their costs from the species info. feed() and
 * speedUpPregnancy() subtract their price, act on the species and then fire a zoo event. The
 * nursery baby count comes from the zoo's per-species stats.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl.selection;

import com.cm.gfarm.api.player.model.CompositePrice;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.SpeciesSelection;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MIntHolder;

public class SpeciesSelectionImpl extends UnitSelectionImpl implements SpeciesSelection {

    @Autowired
    public CompositePrice  feedPrice;
    
    @Autowired
    public CompositePrice  speedUpPregnancyPrice;

    /**
     * Holders are used so that UI observers see the species change on bind and reset to null on
     * unbind.
     */
    final Holder<Species>  species             = Holder.Impl.create();
    final Holder<LibrarySpecies>  librarySpecies = Holder.Impl.create();

    /**
     * Returned by getNurseryBabyCount() while unbound, so callers always receive a holder and
     * never null.
     */
    final MIntHolder dummyIntHolder = new MIntHolder();

    @Override
    public void onBind(Unit model) {
        super.onBind(model);
        Species s = model.get(Species.class);
        species.set(s);
        librarySpecies.set(s.librarySpecies);

        // feed
        feedPrice.bind(getResources());
        feedPrice.set(s.info.feedCost);
        // The feed filter follows whether the nursery is unlocked, but it is computed only at
        // bind; a later unlock is reflected after the next bind.
        feedPrice.setFilter(isBabySpeciesEnabled());
        
        // speed up pregnancy
        speedUpPregnancyPrice.bind(getResources());
        speedUpPregnancyPrice.set(s.info.speedUpPregnancyCost);
    }

    @Override
    public void onUnbind(Unit model) {
        super.onUnbind(model);
        species.setNull();
        librarySpecies.setNull();
        
        // Each price is cleared before it is unbound from the resources.
        feedPrice.clear();
        feedPrice.unbind();
        
        speedUpPregnancyPrice.clear();
        speedUpPregnancyPrice.unbind();
    }
    
    @Override
    public HolderView<Species> getSpecies() {
        return species;
    }
    
    @Override
    public HolderView<LibrarySpecies> getLibrarySpecies() {
        return librarySpecies;
    }

    @Override
    public CompositePrice getFeedPrice() {
        return feedPrice;
    }

    @Override
    public CompositePrice getSpeedUpPregnancyPrice() {
        return speedUpPregnancyPrice;
    }

    @Override
    public void feed() {
        Species sp = species.get();
        assert sp != null;
        feedPrice.subtract();
        // Feeding is charged before the species acts, and the event goes through the species' own
        // zoo.
        sp.feed();

        // trigger event
        sp.getZoo().fireEvent(ZooEventType.speciesFeed, this);
    }
    
    @Override
    public void speedUpPregnancy() {
        Species sp = species.get();
        assert sp != null;
        speedUpPregnancyPrice.subtract();
        sp.speedUpPregnancy();

        // trigger event
        fire(ZooEventType.speciesPregnancySpeedup, this);
    }

    @Override
    public boolean isBabySpeciesEnabled() {
        Zoo zoo = getZoo();
        // Baby species count as enabled exactly when the zoo's nursery is not locked.
        return !zoo.getNursery().isLocked();
    }

    @Override
    public MIntHolder getNurseryBabyCount() {
        if (!isBound()) {
            return dummyIntHolder;
        }
        Species s = species.get();
        // Stats are looked up by the species info id, so all species units that share one info
        // share the same baby counter.
        SpeciesStats2 stats = getZoo().getStats().getSpeciesStats(s.info.id);
        return stats.babyCount;
    }

}
