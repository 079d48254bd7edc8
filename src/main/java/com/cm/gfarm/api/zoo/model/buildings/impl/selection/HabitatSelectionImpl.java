/*
 * Wraps a Habitat unit and exposes its upgrade and species as child selections. Binding caches the
 * habitat, binds the upgrade selection to the habitat's upgrade and binds the species selection to
 * the species unit only if the habitat holds a species. Unbinding releases both child selections
 * and clears the cache.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl.selection;

import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.api.zoo.model.buildings.SpeciesSelection;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Autowired;

public class HabitatSelectionImpl extends UnitSelectionImpl implements HabitatSelection {

    private Habitat             habitat;

    @Autowired
    private SpeciesSelectionImpl    speciesSelection;

    @Autowired
    UpgradeSelection            upgradeSelection;

    @Override
    public void onBind(Unit model) {
        super.onBind(model);
        habitat = model.get(Habitat.class);
        upgradeSelection.bind(habitat.upgrade);
        // An empty habitat leaves the species selection unbound, so its getters then report an
        // unbound selection.
        if (habitat.species.get() != null) {
            speciesSelection.bind(habitat.getSpecies().getUnit());
        }
    }

    @Override
    public void onUnbind(Unit model) {
        super.onUnbind(model);
        upgradeSelection.unbindSafe();
        habitat = null;
        // The guard is needed because the species selection is bound only when the habitat had a
        // species at bind time.
        if (speciesSelection.isBound()) {
            speciesSelection.unbind();
        }
    }

    @Override
    public UpgradeSelection getUpgrade() {
        return upgradeSelection;
    }

    @Override
    public Habitat getHabitat() {
        return habitat;
    }
    
    @Override
    public SpeciesSelection getSpeciesSelection() {
        return speciesSelection;
    }
}
