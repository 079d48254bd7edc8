/*
 * Persists which library species are owned, together with each one's new flag. Load makes sure the
 * registry is filled first, then applies each saved record to the matching entry and re-sorts.
 * Save writes the owned count followed by one record per owned species.
 */
package com.cm.gfarm.api.zoo.model.library.impl;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;

public class LibrarySerializer extends ZooAdapterSerializer<LibraryImpl> {
	
	@Autowired
	public SpeciesApi speciesApi;

	@Override
	public byte getVersion() {
		return 2;
	}

	@Override
	public void load() throws IOException {
		// Entries must exist before records can be looked up and marked, because getLibrarySpecies
		// does not create them.
		if (model.librarySpecies.isEmpty()) {
			model.initLibrarySpecies();
		}
		InfoSet speciesInfoSet = speciesApi.getSpeciesInfoSet();
		int size = readSize();
		for (int i = 0; i < size; i++) {
			SpeciesInfo speciesInfo = readIdHash(speciesInfoSet);
			LibrarySpecies librarySpecies = model.getLibrarySpecies(speciesInfo);
			if (version <= 0) {
				// skip a value no longer used
				readShort();
			}
			// Before version 2, every record carried an owned flag. From version 2 on, only owned
			// species are written, so each record is owned and carries its new flag.
			if (version < 2) {
				boolean owned = readBoolean();
				if (owned) {
					librarySpecies.owned.setTrue();
				}
			}
			else {
				librarySpecies.owned.setTrue();
				boolean newSpecies = readBoolean();
				librarySpecies.newSpecies = newSpecies; 
			}
		}
		// The owned flags were set directly, so the registry is re-sorted to put owned species
		// first.
		model.librarySpecies.sort(model.librarySpeciesComparator);
	}

	@Override
	public void save() throws IOException {
		// The count written first equals the number of records the loop below writes, since both
		// count owned species only.
		int size = model.getOwnedLibrarySpeciesCount();
		writeShort(size);
		for (int i = 0; i < model.getLibrarySpeciesCount(); i++) {
			LibrarySpecies librarySpecies = model.librarySpecies.get(i);
			if (librarySpecies.isOwned()) {
				writeIdHash(librarySpecies.info);
				writeBoolean(librarySpecies.newSpecies);
			}
		}
	}

}
