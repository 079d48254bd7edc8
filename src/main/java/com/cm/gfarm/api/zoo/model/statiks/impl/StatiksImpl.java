/*
 * Keeps the zoo's static objects in a registry, taking each from a pool and writing a
 * back-reference into every cell its bounds cover. add, remove and move each update the registry
 * or bounds together with the cell references, then save.
 */
package com.cm.gfarm.api.zoo.model.statiks.impl;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.statiks.Statiks;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class StatiksImpl extends ZooAdapter implements Statiks {

    final Registry<Statik> statiks = RegistryImpl.create();

    @Override
    public RegistryView<Statik> getStatiks() {
        return statiks;
    }

    @Override
    public void clear() {
        super.clear();
        statiks.clear(statiksPool);
    }

    @Autowired
    public StatiksSerializer serializer;

    @Autowired
    public Pool<Statik> statiksPool;

    @Override
    public Statik add(BuildingInfo info, ZooCell cell, boolean rotated) {
        Statik statik = statiksPool.get();
        statik.statiks = this;
        statik.info = info;
        statik.cell = cell;
        statik.rotated = rotated;

        // Set bounds
        statik.bounds.set(cell.x, cell.y, info.width, info.height);
        if (rotated) { //swap size x<>z
            statik.bounds.swapSize();
        }

        // setStatikCells needs cell and bounds already set, so marking follows them.
        setStatikCells(statik, true);

        statiks.add(statik);

        save();

        return statik;
    }

    @Override
    public void remove(Statik statik) {
        assert statiks.contains(statik);
        statiks.remove(statik);
        setStatikCells(statik, false);
        save();
    }

    @Override
    public void beginMove(Statik statik) {
        BuildingAllocation alloc = zoo.buildings.buildingAllocation;
        // Reserves space in the building allocation at the statik's current origin before a move.
        alloc.allocate(statik.bounds.x, statik.bounds.y, statik);
    }

    @Override
    public void move(Statik statik, int x, int y, boolean rotated) {
        //remove old statik from cells
        setStatikCells(statik, false);

        // Set bounds
        statik.bounds.set(x, y, statik.info.width, statik.info.height);
        statik.rotated = rotated; //rotate if necessary
        if (rotated) { //swap size x<>z
            statik.bounds.swapSize();
        }

        // Set statik to cells again
        statik.cell = statik.cell.get(x, y); //get new start cell
        // The new start cell is resolved from the old one before marking, because setStatikCells
        // walks from statik.cell over the new bounds; the old cells were cleared earlier while the
        // bounds still held the old area.
        setStatikCells(statik, true);

        for (ZooCell c : statik.cell.iterate(statik.bounds)) {
            c.statik = statik;
        }

        save();
    }

    void setStatikCells(Statik statik, boolean set) {
        // Requires an anchor cell; walks every cell inside bounds from it, storing the statik or
        // null.
        assert statik.cell != null;
        for (ZooCell c : statik.cell.iterate(statik.bounds)) {
            c.statik = (set ? statik : null);
        }
    }

    @Override
    public StatiksSerializer getSerializer() {
        return serializer;
    }
}
