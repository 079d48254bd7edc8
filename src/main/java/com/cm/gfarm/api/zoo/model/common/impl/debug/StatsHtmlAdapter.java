/*
 * Draws a read-only debug page of zoo statistics, with no command handling of its own. It counts
 * obstacles by info id, keeping only those inside bought sectors, then lists species statistics
 * sorted by id ignoring case, then building statistics in the order stats.buildings yields them.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.sectors.Sectors;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.stats.Stats;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.registry.RegistryView;

public class StatsHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {


    @Override
    public void processResponse() throws IOException {
        Sectors sectors = model.sectors;
        RegistryView<Obstacle> obstacles = model.obstacles.obstacles;
        // Counts per obstacle info id: the first hit stores 1 and each later hit adds one, so
        // three obstacles with id "rock" in bought sectors give rock = 3. Rows come out in HashMap
        // iteration order, which is not sorted.
        Map<String, Integer> obstacleCount = new HashMap<String, Integer>();
        for (Obstacle o : obstacles) {
            // Obstacles whose bounds are not within a bought sector are left out of the count.
            if (sectors.isBoundsInBoughtSector(o.bounds)) {                
                String id = o.info.id;
                Integer count = obstacleCount.get(id);
                obstacleCount.put(id, count == null ? 1 : count + 1);
            }
        }
        html.h3("Obstacles in zoo area");
        html.tableHeader("id", "count");
        for (Map.Entry<String, Integer> entry : obstacleCount.entrySet()) {
            html.tr().td(entry.getKey()).td(entry.getValue()).endTr();
        }
        html.endTable();
        
        
        Stats stats = model.stats;
        html.h3("Species");
        html.tableHeader("#", "id", "habitat", "owned", "species", "stored", "baby", "unknown", "haveFreeHabitat", "maxAmountReached");
        List<SpeciesStats2> list = stats.species.toList();
        // The list from toList is sorted in place by id, ignoring case, so "Bear" and "ant" list
        // as ant, Bear.
        list.sort(AbstractIdEntity.CASE_INSENSTIVIE_ID_COMPARATOR);
        for (SpeciesStats2 speciesStats : list) {
            LibrarySpecies librarySpecies = speciesStats.librarySpecies;
            // tdRowNum numbers the rows, and the owned cell is null for a species with no library
            // entry.
            html.tr().tdRowNum()
                .td(speciesStats.info.id)
                .td(speciesStats.info.getHabitatType())
                .td(librarySpecies == null? null :librarySpecies.owned.getBoolean())
                .td(speciesStats.speciesCount.getInt())
                .td(speciesStats.stored.getInt())
                .td(speciesStats.getBabyCount())
                .td(speciesStats.unknown)
                .td(speciesStats.haveFreeHabitat)
                .td(speciesStats.maxAmountReached)
            .endTr();
        }
        html.endTable();
        
        html.h3("Buildings");
        html.tableHeader("#", "id", "type", "count", "stored", "capacity");
        // Building rows are numbered by hand, starting at 1.
        int i = 1;
        for (BuildingStats buildingStats : stats.buildings) {
            html.tr()
                .td(i++)
                .td(buildingStats.info.id)
                .td(buildingStats.info.type)
                .td(buildingStats.count)
                .td(buildingStats.stored)
                .td(buildingStats.capacity)
            .endTr();
        }
        html.endTable();
        
    }

}
