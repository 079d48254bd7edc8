/*
 * A criterion that yields the id of the first sector, in registry order, whose bounds fully
 * contain an object's bounds, or null when none does. Obstacles and statiks are checked directly.
 * A generic unit is checked through its Obj component, whose bounds are copied into a reusable
 * rectangle first. Raw filter values are kept as strings.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.registry.Registry;
import lorvario.util.math.RectInt;

public class SectorIdFilter extends Criterion {

    /**
     * Scratch rectangle reused across calls, so accept(Zoo, Unit) allocates nothing; dispose()
     * zeroes it.
     */
    private RectInt tmp = new RectInt();

    /** {@inheritDoc} */
    @Override
    public String accept(final Zoo zoo, Obstacle obstacle) {
        Registry<Sector> sectors = obstacle.obstacles.getZoo().sectors.sectors;
        for (int i = 0; i < sectors.size(); i++) {
            Sector sector = sectors.get(i);
            // Only full containment counts, so an obstacle straddling two sectors matches neither.
            if (sector.getBounds().contains(obstacle.bounds)) {
                return sector.info.id;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String accept(final Zoo zoo, Statik statik) {
        Registry<Sector> sectors = statik.statiks.getZoo().sectors.sectors;
        for (int i = 0; i < sectors.size(); i++) {
            Sector sector = sectors.get(i);
            if (sector.getBounds().contains(statik.bounds)) {
                return sector.info.id;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String accept(final Zoo zoo, Unit unit) {
        Obj obj = unit.find(Obj.class);
        // Units without an Obj component yield null.
        if (obj != null) {
            Registry<Sector> sectors = obj.getZoo().sectors.sectors;
            tmp.set(obj.bounds);
            for (int i = 0; i < sectors.size(); i++) {
                Sector sector = sectors.get(i);
                if (sector.getBounds().contains(tmp)) {
                    return sector.info.id;
                }
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        super.dispose();
        tmp.set(0, 0, 0, 0);
    }

    /** {@inheritDoc} */
    @Override
    public Object parseRawValue(String raw) {
        return raw.toString();
    }

}
