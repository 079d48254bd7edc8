/*
 * Matches objects whose whole bounds lie inside bought sectors. The geometry check is delegated to
 * the zoo's sectors model for units, obstacles and statiks alike.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.model.Unit;

public class InsideBuildableAreaFilter extends Filter {

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        // The assert runs only when assertions are enabled; otherwise a null zoo fails on the next
        // line.
        assert zoo != null;
        // Units must carry an Obj component, because get is used without a presence check.
        Obj obj = unit.get(Obj.class);
        return zoo.sectors.wholeBoundsInBoughtSector(obj.bounds);
    }

    @Override
    public boolean accept(Zoo zoo, Obstacle obstacle) {
        assert zoo != null;
        return zoo.sectors.wholeBoundsInBoughtSector(obstacle.bounds);
    }

    @Override
    public boolean accept(Zoo zoo, Statik statik) {
        assert zoo != null;
        return zoo.sectors.wholeBoundsInBoughtSector(statik.bounds);
    }

}
