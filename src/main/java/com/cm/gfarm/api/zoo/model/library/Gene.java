/*
 * Library gene entry that links gene info to the library species owning it and adds a discovered
 * flag. reset drops both references and clears the flag, so a reused instance does not point at
 * old data.
 */
package com.cm.gfarm.api.zoo.model.library;

import com.cm.gfarm.api.species.model.info.GeneInfo;

import lorvario.util.lang.value.MBooleanHolder;

public class Gene extends LibEntity {

    public GeneInfo info;

    public transient LibrarySpecies species;

    public final MBooleanHolder discovered = new MBooleanHolder(false);

    public Gene() {
    }

    @Override
    public void reset() {
        species = null;
        info = null;
        discovered.reset();
        super.reset();
    }

}
