/*
 * Deprecated record that pairs a library species with a mutable count and a list of species
 * instances.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MIntHolder;

@Deprecated
public class SpeciesStats extends AbstractEntity implements IdAware<String> {

	public LibrarySpecies librarySpecies;
	
	public final MIntHolder count = new MIntHolder();
	
	//TODO would be better to merge Item with Stats
	public final Array<Species> species = new Array<Species>(2);

	@Override
	public String getId() {
		// Its id comes from librarySpecies.info, so librarySpecies must be set before getId is
		// called.
		return librarySpecies.info.id;
	}
	
}
