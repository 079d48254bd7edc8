/*
 * Drives resource animations tied to the zoo warehouse. On bind it listens to the building and
 * species slot registries and to zoo events. Each slot added gets the inherited mint listener on
 * its amount, each removed slot loses it, and unbind detaches them all. When an animation is
 * requested for a changed holder, initResourceModifiedViewModel matches it against zoo resources,
 * then building slots, then species slots, fills the view model and returns the warehouse. A
 * separate event path animates building parts stored in the warehouse from a popped anchor.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MLongHolder;

public class WarehouseResourceAnimation extends ResourceHolderAnimation implements Callable.CP<PayloadEvent>, RegistryListener<WarehouseSlot> {

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * Set from the zoo on bind and cleared on unbind; while it is null,
     * initResourceModifiedViewModel returns null.
     */
    public Warehouse warehouse;

    @Override
    public MLongHolder getResourceAmountHolder() {
        // No single amount holder backs this animation; slot amounts are reached through the
        // listeners added in afterAdd.
        return null;
    }

    @Override
    public void onBind(ResourceAnimationManager manager) {
        super.onBind(manager);
        Zoo zoo = manager.getModel().getZoo();
        warehouse = zoo.warehouse;

        RegistryView<WarehouseSlot> typeSlots = warehouse.getTypeSlots(WarehouseSlotType.BUILDING);
        // Listening to both registries lets afterAdd and beforeRemove attach and detach the mint
        // listener on each slot's amount.
        typeSlots.addListener(this, true);

        typeSlots = warehouse.getTypeSlots(WarehouseSlotType.SPECIES);
        typeSlots.addListener(this, true);

        // Zoo events reach call, which handles building parts stored in the warehouse.
        zoo.eventManager.addListener(this);
    }

    @Override
    public void onUnbind(ResourceAnimationManager manager) {
        // The guard lets unbind run even when no warehouse was set.
        if (warehouse != null) {
            RegistryView<WarehouseSlot> typeSlots = warehouse.getTypeSlots(WarehouseSlotType.BUILDING);

            typeSlots.removeListener(this);

            // Slots still in the registry never pass through beforeRemove, so their amount
            // listeners are removed here.
            for (WarehouseSlot slot : typeSlots) {
                slot.amount.removeListener(getMintListener());
            }

            typeSlots = warehouse.getTypeSlots(WarehouseSlotType.SPECIES);

            typeSlots.removeListener(this);

            for (WarehouseSlot slot : typeSlots) {
                slot.amount.removeListener(getMintListener());
            }

            warehouse = null;
        }
        // Outside the guard, so the event listener is detached even when warehouse is null.
        manager.getModel().getZoo().eventManager.removeListener(this);
        super.onUnbind(manager);
    }

    @Override
    public Object initResourceModifiedViewModel(HolderView<?> holder, int index, ResourceAnchor anchor, ResourceModifiedViewModel m) {
        // Returns null while unbound or while the warehouse is quiet.
        if (warehouse == null || warehouse.quiet) {
            return null;
        }

        Zoo zoo = warehouse.getZoo();

        // Plain resources are matched by identity of their amount holder, and only the resource
        // type is recorded.
        for (Resource r : zoo.getResources().resources.values) {
            if (r.amount == holder) {
                m.resourceType = r.getType();
                return warehouse;
            }
        }

        // Slot holders are searched only for a positive index; zero or less stops after the
        // resource check.
        if (index <= 0) {
            return null;
        }

        // A building slot match copies the building info, the slot and its upgrade level into the
        // model.
        for (WarehouseSlot slot : warehouse.getTypeSlots(WarehouseSlotType.BUILDING)) {
            if (slot.amount == holder) {
                m.objectInfo = slot.buildingInfo;
                m.warehouseSlot = slot;
                m.buildingUpgradeLevel = slot.buildingUpgradeLevel;
                return warehouse;
            }
        }

        for (WarehouseSlot slot : zoo.warehouse.getTypeSlots(WarehouseSlotType.SPECIES)) {
            if (slot.amount == holder) {
                SpeciesInfo info = slot.species.info;
                SpeciesClipSet clipSet = zooViewApi.getSpeciesClips(slot.species.info);

                // For a species slot, a spine renderer loops the species' main clip at the zoo's
                // current time and is handed to the model as a raw renderer.
                SpineClipRenderer renderer = zooViewApi.spineApi.getSpineRenderer();
                renderer.clipSet = clipSet.spine;
                renderer.spineSkin = slot.species.info.getSkin(false);
                renderer.loop(zoo.time, clipSet.mainClip);
                zooViewApi.hideSeaSpeciesWater(info, renderer);

                // A scale of 1 counts as unset, so the layout's ms value is stored on the anchor
                // once and reused by later calls with that anchor.
                if (anchor.speciesPlacementScale == 1) {
                    anchor.speciesPlacementScale = zoo.selectSpeciesLayout(info).ms;
                }
                // Example: scaleZoo 0.5 and placement scale 2 give s = 1.
                float s = info.scaleZoo * anchor.speciesPlacementScale;

                // The x scale stays positive whatever the sign of s, while the y scale carries the
                // sign.
                renderer.postTransform.scale(Math.abs(s), s);

                m.rawRenderer = renderer;

                zoo.selectSpeciesLayout(info);

                return warehouse;
            }
        }

        return null;
    }

    @Override
    public void beforeAdd(RegistryView<WarehouseSlot> view, WarehouseSlot obj, int pos) {
    }

    @Override
    public void afterAdd(RegistryView<WarehouseSlot> view, WarehouseSlot obj, int pos) {
        // Each added slot's amount gets the mint listener, so its changes reach the base class.
        obj.amount.addListener(getMintListener());
    }

    @Override
    public void beforeRemove(RegistryView<WarehouseSlot> view, WarehouseSlot obj, int pos) {
        // Detached before the slot leaves, so its amount no longer feeds the base class.
        obj.amount.removeListener(getMintListener());
    }

    @Override
    public void afterRemove(RegistryView<WarehouseSlot> view, WarehouseSlot obj, int pos) {
    }

    @Override
    public void afterUpdate(RegistryView<WarehouseSlot> view, WarehouseSlot obj, int pos) {
    }

    @Override
    public void call(PayloadEvent event) {
        // Only buildingPartStoredInWarehouse is handled; other event types are ignored.
        if (event.type == ZooEventType.buildingPartStoredInWarehouse) {
            BuildingPartInfo partInfo = event.getPayload();

            // With no anchor available, nothing is animated.
            ResourceAnchor anchor = resourceAnchorManager.popResourceAnchor();
            if (anchor != null) {
                ResourceModifiedViewModel model = getModel().obtainModelForResourceAnimation(anchor);
                model.rawImage = new Image();
                // Runs at 70% of getSpeed(1).
                model.speed = super.getSpeed(1) * 0.7f;

                // The image takes its drawable from the part info and is laid out before the
                // animation starts at index 0.
                zooViewApi.setEasterBuildingPartDrawable(partInfo, model.rawImage);
                model.rawImage.layout();
                startAnimation(model, 0, anchor);
            }

        }
    }

}
