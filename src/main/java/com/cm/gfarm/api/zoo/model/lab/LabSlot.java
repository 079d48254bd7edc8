/*
 * One laboratory parent slot holding an optional LabSpecies. Selection and clicks are delegated to
 * the owning lab, and selecting also saves the lab.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.util.lang.Holder;

public class LabSlot extends LabEntity {

    public final Holder<LabSpecies> species = Holder.Impl.create();
    public LabSpecies speciesBefore;
    public LabSpecies speciesAfter;
    
    public void selectSpecies(LabSpecies value) {
        lab.selectSpecies(this, value);
        lab.save();
    }
    
    public void clear() {
        species.setNull();
    }
    
    public boolean isSelected(SpeciesStats2 speciesStat) {
        LabSpecies s = this.species.get();
        // Matches by SpeciesInfo reference, so any LabSpecies wrapping the same info counts as
        // selected.
        return (s != null && s.species.info == speciesStat.info);
    }
    
    public boolean isEmpty() {
        return species.isNull();
    }
    
    public void onClick() {
        lab.onSlotClick(this);
    }

}
