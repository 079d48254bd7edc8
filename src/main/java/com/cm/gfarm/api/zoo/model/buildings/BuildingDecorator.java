/*
 * Generic helper that attaches one kind of BuildingExtension to buildings and saves and loads
 * those extensions. Once bound to a ZooAdapter it listens to zoo events and decorates each newly
 * created building its filter accepts. Subclasses name the component type and write and read each
 * component's own data. Saving writes the component count, then for each component its building id
 * followed by its data; loading reads that layout back and re-attaches a component to each
 * building by id.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

@SuppressWarnings("unused")
public abstract class BuildingDecorator<T extends BuildingExtension> extends BindableImpl<ZooAdapter> implements Filter<Building>, Callable.CP<PayloadEvent> {

    public Array<T> list() {
        Class<T> componentType = getComponentType();
        Array<T> list = model.zoo.unitManager.getComponents(componentType);
        
        return list;
    }

    @Override
    public boolean accept(Building obj) {
        // By default no building is accepted, so buildingCreate events decorate nothing until a
        // subclass overrides this filter.
        return false;
    }
    
    public abstract Class<T> getComponentType();
    
    public T decorate(Building building) {
        return building.addExtension(getComponentType());
    }
    
    protected abstract void saveComponent(DataIO dataIO, T component);
    protected abstract void loadComponent(T component, DataIO dataIO);
    
    public void saveComponents(ZooAdapter adapter, DataIO dataIO) {
        @SuppressWarnings("unchecked")
        Array<BuildingExtension> list = (Array<BuildingExtension>)adapter.getComponents(getComponentType());
        
        dataIO.writeSize(list);
        for (BuildingExtension c : list) {
            Building building = c.building;
            // The building id is written before the component data, so loading can find the
            // building and attach a fresh component before reading into it.
            dataIO.writeInt(building.buildingId);
            saveComponent(dataIO, (T)c);
        }
    }
    
    public void loadComponents(ZooAdapter adapter, DataIO dataIO) {
        Buildings buildings = adapter.zoo.buildings;
        int n = dataIO.readSize();
        for (int i = 0; i < n; i++) {
            int buildingId = dataIO.readInt();
            Building building = buildings.findBuilding(buildingId);
            // Loading needs the buildings to exist already; an id with no matching building fails
            // this check instead of being skipped.
            LangHelper.validate(building != null);
            T component = decorate(building);
            loadComponent(component, dataIO);
        }
    }
    
    @Override
    protected void onBind(ZooAdapter model) {
        super.onBind(model);
        model.zoo.eventManager.addListener(this);
    }
    
    @Override
    protected void onUnbind(ZooAdapter model) {
        model.zoo.eventManager.removeListener(this);
        super.onUnbind(model);
    }
    
    @Override
    public void call(PayloadEvent e) {
        // Every event from the zoo event manager is cast to ZooEventType, and only buildingCreate
        // is acted on.
        ZooEventType type = (ZooEventType) e.getType();
        switch (type) {
        case buildingCreate:
            Building building = (Building) e.getPayload();
            if (accept(building)) {
                decorate(building);
            }
            break;
        default:
            break;
        }
    }
    
}
