/*
 * Holds the state shared by animals placed in habitats: type, owning habitat, the habitats
 * service, stats and library entry, plus display state for flip, scale and animation clip. The
 * object references are transient, while flipped, scale and clip are observable holders. reset
 * returns every field to its default (not flipped, flipTime 0, scale 1, no clip), so an instance
 * can be reused. flip delegates to the habitats service, and the stats object serves as the object
 * descriptor.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptorProvider;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;

public abstract class SpeciesBase extends ZooUnitComponent implements ObjDescriptorProvider {

    public SpeciesType type;

    public transient Habitat habitat;

    public transient Habitats habitats;

    public transient SpeciesStats2 stats;

    public transient LibrarySpecies librarySpecies;

    public MBooleanHolder flipped = new MBooleanHolder();

    /**
     * when applying {@link #flipped} state
     */
    public float flipTime = 0;

    /**
     * Drawing scale; reset restores it to 1.
     */
    public final MFloatHolder scale = new MFloatHolder().setSecured(false);

    public final Holder<String> clipId = LangHelper.holder();

    /**
     * True when the current clipId is set to play once.
     */
    public boolean isClipIdSetToPlayOnce;



    public void flip() {
        habitats.flip(this);
    }

    public abstract boolean isBaby();

    @Override
    public void reset() {
        super.reset();
        habitats = null;
        type = null;
        habitat = null;
        stats = null;
        librarySpecies = null;

        flipped.reset();
        flipTime = 0;
        scale.setFloat(1);
        clipId.setNull();
        isClipIdSetToPlayOnce = false;
    }

    @Override
    public ObjDescriptor findObjDescriptor() {
        return stats;
    }

}
