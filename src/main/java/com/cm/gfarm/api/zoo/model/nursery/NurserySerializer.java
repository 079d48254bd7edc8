/*
 * Stores the nursery as a byte cradle count followed by each cradle's id hash and a short baby
 * count. load resolves each hash against the species info set, maps it to the zoo's library
 * species and replays it through Nursery.addSpecies, in saved order.
 */
package com.cm.gfarm.api.zoo.model.nursery;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.library.impl.LibraryImpl;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.registry.RegistryMap;

public class NurserySerializer extends ZooAdapterSerializer<Nursery> {

    @Autowired
    public SpeciesApi speciesApi;

    @Override
    public void save() throws IOException {
        RegistryMap<Cradle, String> cradles = model.cradles;
        int cradleCount = cradles.size();
        writeByte(cradleCount);
        for (int i = 0; i < cradleCount; i++) {
            Cradle cradle = cradles.get(i);
            writeIdHash(cradle);
            writeShort(cradle.count.getInt());
        }
    }

    @Override
    public void load() throws IOException {
        // The limit is raised to Integer.MAX_VALUE before the saved cradles are replayed.
        model.capacity.limit.setInt(Integer.MAX_VALUE);
        int cradleCount = readByte();
        InfoSet<SpeciesInfo> speciesInfoSet = speciesApi.getSpeciesInfoSet();
        LibraryImpl library = model.zoo.library;
        for (int i = 0; i < cradleCount; i++) {
            SpeciesInfo speciesInfo = readIdHash(speciesInfoSet);
            LibrarySpecies ls = library.getLibrarySpecies(speciesInfo);
            int count = readShort();
            // Saved counts are at least 1, since removeSpecies drops cradles that reach zero,
            // which satisfies addSpecies' assertion.
            model.addSpecies(ls, count);
        }
    }

}
