/*
 * Matches objects that lie wholly inside the sector whose id equals the script argument. Each
 * accept overload walks every sector of the object's own zoo, reached through the object rather
 * than through the zoo parameter. It succeeds at the first sector that both contains the object's
 * bounds and carries the id. An object that straddles two sectors is contained by neither, so it
 * never matches.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.registry.Registry;
import lorvario.util.math.RectInt;

public class SectorIdFilter extends Filter {
    private String sectorId;
    /**
     * Scratch rectangle that the unit overload reuses to hold a copy of the object's bounds;
     * zeroed on dispose.
     */
    private RectInt tmp = new RectInt();

    @Override
    public void dispose() {
        super.dispose();
        tmp.set(0, 0, 0, 0);
        sectorId = null;
    }

    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // Storing a string cannot throw, so every argument is stored and true is returned.
            sectorId = argument;
            result = true;
        } catch (IllegalStateException e) {
            // ignore
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        Obj obj = unit.find(Obj.class);
        if (obj != null) {
            // Uses the zoo that the Obj belongs to, not the zoo passed in.
            Registry<Sector> sectors = obj.getZoo().sectors.sectors;
            tmp.set(obj.bounds);
            for (int i = 0; i < sectors.size(); ++i) {
                Sector sector = sectors.get(i);
                // Containment is tested, not overlap, so an object crossing a sector edge is
                // rejected by that sector.
                if (sector.info.bounds.contains(tmp)) {
                    if (sector.info.id.equals(sectorId)) {
                        return true;
                    }
                }
            }
        } else {
            // Units without an Obj component never match.
            return result;
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Statik statik) {
        Registry<Sector> sectors = statik.statiks.getZoo().sectors.sectors;
        for (int i = 0; i < sectors.size(); ++i) {
            Sector sector = sectors.get(i);
            // Both the bounds test and the id test must hold for the same sector.
            if (sector.info.bounds.contains(statik.bounds) && sector.info.id.equals(sectorId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean accept(Zoo zoo, Obstacle obstacle) {
        Registry<Sector> sectors = obstacle.obstacles.getZoo().sectors.sectors;
        for (int i = 0; i < sectors.size(); ++i) {
            Sector sector = sectors.get(i);
            if (sector.info.bounds.contains(obstacle.bounds) && sector.info.id.equals(sectorId)) {
                return true;
            }
        }
        return false;
    }
}
