/*
 * Drives the base class's floating-icon animations for amount changes on the player's
 * warehouse-aware resources and on every building and species warehouse slot. onBind subscribes to
 * each resource amount and to the two slot registries. The registry callbacks then add or remove
 * listeners on slot amounts as slots come and go, and onUnbind undoes all of these subscriptions.
 * When an amount changes, detectResourceOrObjectType matches the changed holder back to a resource
 * type, a building id or a looping species clip renderer. startAnimation then decides whether an
 * icon is shown. A separate paused flag freezes or resumes all running animations.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.ZooViewApi;

import java.util.Iterator;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.model.SpineClipPlayer;
import lorvario.common.gdx.api.spine.model.SpineClipRenderer;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MInt;

@Layout
public class WarehouseAsyncResourceIndicator extends
        AbstractObjectAsyncResourceIndicator<Player> implements RegistryListener<WarehouseSlot> {
    @Autowired
    SpineApi spineApi;
    @Autowired
    ZooViewApi zooViewApi;

    /**
     * True freezes all running icon animations and false resumes them.
     */
    private HolderListener<Boolean> pausedListener = new HolderListener.Adapter<Boolean>() {
        @Override
        public void afterSet(HolderView<Boolean> holder, Boolean newValue, Boolean oldValue) {
            if (newValue) {
                freezeAllAnimations();
            } else {
                resumeAllAnimations();
            }
        }
    };

    @Override
    public void onBind(Player model) {
        super.onBind(model);

        model.getZoo().getConsumables().getConsumablesAnimationPaused().addListener(pausedListener);

        // Only resources whose category is warehouse-aware are watched; the same filter is applied
        // on unbind.
        for (Resource resource : model.getResources().values) {
            if (resource.getType().category.warehouseAware) {
                resource.amount.addListener(this);
            }
        }

        Warehouse warehouse = model.getZoo().getWarehouse();

        // Slot amount listeners are attached in afterAdd, not here.
        warehouse.getTypeSlots(WarehouseSlotType.BUILDING).addListener(this, true);
        warehouse.getTypeSlots(WarehouseSlotType.SPECIES).addListener(this, true);
    }

    @Override
    public void onUnbind(Player model) {

        getModel().getZoo().getConsumables().getConsumablesAnimationPaused().removeListener(pausedListener);

        for (Resource resource : model.getResources().values) {
            if (resource.getType().category.warehouseAware) {
                resource.amount.removeListener(this);
            }
        }

        RegistryView<WarehouseSlot> slots;

        // Once the registry listener is gone, beforeRemove no longer fires, so each current slot's
        // amount listener is removed here directly.
        slots = model.getZoo().getWarehouse().getTypeSlots(WarehouseSlotType.BUILDING);
        slots.removeListener(this);
        for (WarehouseSlot slot : slots) {
            slot.amount.removeListener(this);
        }

        slots = model.getZoo().getWarehouse().getTypeSlots(WarehouseSlotType.SPECIES);
        slots.removeListener(this);
        for (WarehouseSlot item : slots) {
            item.amount.removeListener(this);
        }

        super.onUnbind(model);
    }

    @Override
    protected ResourceModifiedView startAnimation(ModelForResourceAnimation modelForResourceAnimation, int amount,
                                                  ResourceAnchor resourceAnchor) {
        final ResourceModifiedView container;
        // Positive changes always animate, and so do changes with no object id (resources). An
        // object's zero or negative change yields null. For example, a building slot changing by
        // -1 gives no icon, while a resource changing by -5 still animates.
        if (amount > 0 || modelForResourceAnimation.objectId == null) {
            container = super.startAnimation(modelForResourceAnimation, amount, resourceAnchor);
        } else {
            // no animation when an object's amount decreases
            container = null;
        }
        return container;
    }

    /**
     * Holders are matched by identity, checked in this order: resources, then building slots, then
     * species slots. The first match fills in the model and returns. If nothing matches, the model
     * is left untouched.
     */
    @Override
    protected void detectResourceOrObjectType(HolderView<MInt> amountHolder, ModelForResourceAnimation modelForResourceAnimation) {
        WarehouseSlot warehouseSlot;
        for (Resource resource : model.getResources().values) {
            if (resource.amount == amountHolder) {
                modelForResourceAnimation.resourceType = resource.getType();
                return;
            }
        }

        RegistryView<WarehouseSlot> slots;

        slots = model.getZoo().getWarehouse().getTypeSlots(WarehouseSlotType.BUILDING);
        for (Iterator<WarehouseSlot> iterator = slots.iterator(); iterator.hasNext(); ) {
            warehouseSlot = iterator.next();
            if (warehouseSlot.amount == amountHolder) {
                modelForResourceAnimation.objectId = warehouseSlot.buildingInfo.id;
                return;
            }
        }

        slots = model.getZoo().getWarehouse().getTypeSlots(WarehouseSlotType.SPECIES);
        for (Iterator<WarehouseSlot> iterator = slots.iterator(); iterator.hasNext(); ) {
            warehouseSlot = iterator.next();
            if (warehouseSlot.amount == amountHolder) {

                // Species slots set no object id here. Instead they get a spine renderer that
                // loops the species main clip from the current zoo time, scaled by the species zoo
                // scale on both axes.
                SpeciesClipSet speciesClips = zooViewApi.getSpeciesClips(warehouseSlot.species.info, false);
                SpineClipRenderer spineClipRenderer = spineApi.getSpineRenderer();

                ((SpineClipPlayer) spineClipRenderer.player).loop(getZoo().getTime(), speciesClips.mainClip);

                spineClipRenderer.postTransform.scale(warehouseSlot.species.info.scaleZoo, warehouseSlot.species.info.scaleZoo);
                modelForResourceAnimation.rawRenderer = spineClipRenderer;
                return;
            }
        }
    }

    @Override
    public void beforeAdd(RegistryView<WarehouseSlot> registry, WarehouseSlot element, int index) {
    }

    @Override
    public void afterAdd(RegistryView<WarehouseSlot> registry, WarehouseSlot element, int index) {
        // Keeps one amount listener per slot in the watched registries, matched by the removal in
        // beforeRemove.
        element.amount.addListener(this);
    }

    @Override
    public void beforeRemove(RegistryView<WarehouseSlot> registry, WarehouseSlot element, int index) {
        element.amount.removeListener(this);
    }

    @Override
    public void afterRemove(RegistryView<WarehouseSlot> registry, WarehouseSlot element, int index) {
    }

    @Override
    public void afterUpdate(RegistryView<WarehouseSlot> registry, WarehouseSlot element, int index) {
    }

    @Override
    protected Zoo getZoo(Player model) {
        return model.getZoo();
    }

    @Override
    public Zoo getZoo() {
        return getModel().getZoo();
    }

    @Override
    public float getIconAppearDuration() {
        return zooViewInfo.warehouseIconAppearDuration;
    }

}
