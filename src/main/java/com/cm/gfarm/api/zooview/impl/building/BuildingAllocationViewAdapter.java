/*
 * Shows a moving preview of the building the player is placing or relocating, driven by the zoo's
 * single building allocation. When the allocation's origin becomes non-null, the origin listener
 * builds one composite renderer for a nya character, an existing building or a new one, and adds
 * it with a placement mask to the effects layer. It also registers a per-tick time listener that
 * glides the preview toward the allocation bounds and tints it by whether the spot can be
 * committed. A rotation listener mirrors the preview and rebuilds any habitat animals, which the
 * species helper places through the SpeciesEnclosure methods here. When the origin returns to
 * null, or on unbind, the same listener tears all of this down.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.impl.effects.BuildingRelocationEffect;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectInt;

public class BuildingAllocationViewAdapter extends ZooViewAdapter implements SpeciesEnclosure {
    /**
     * The zoo's shared allocation, set in onBind and cleared in onUnbind; every listener and
     * enclosure method dereferences it, so none of them may run outside that window.
     */
    BuildingAllocation allocation;
    
    @Autowired
    public BuildingAllocationMaskRenderer mask;

    @Autowired
    public Pool<BuildingRelocationEffect> relocationEffectsPool;
    
    @Autowired
    public SpeciesInHabitatHelper speciesInHabitatHelper;
    
    /**
     * Root of the preview: holds the main object renderer, the optional pirate-ship second layer
     * and any species renderers, so all of them share the transform and tint set each tick.
     */
    private final CompositeRenderer buildingRenderer = new CompositeRenderer();
    
    private final BuildingAllocateAction buildingAllocateAction = new BuildingAllocateAction();

    @Info
    public ZooInfo zooInfo;
    
    /**
     * Reused for allocations with no existing building; getSpeciesLayout refills it from the zoo
     * defaults on every call.
     */
    public final SpeciesLayout layout = new SpeciesLayout();
    
    // animation
    //
    float x, y = 0;
    
    /**
     * Runs each tick while a preview is shown and eases the drawn position a fifth of the
     * remaining way toward the allocation bounds, so it approaches without overshooting; from x 0
     * toward bounds.x 10 it goes 2, 3.6, 4.88 and so on.
     */
    final Time.Listener timeListener = new Time.Listener() {
        
        @Override
        public void update(Time time) {
            RectInt bounds = allocation.bounds;

            float dx = bounds.x - x;
            x += (dx) * 0.2f;
            float dy = bounds.y - y;
            y += (dy) * 0.2f;

            // The projection overwrites the renderer transform every tick, so the drawn position
            // comes only from x and y, not from earlier transform state.
            projector.m2v(x, y, buildingRenderer.transform);
            
            // A clear colour hides the building while keeping it attached; otherwise the info
            // colours show whether the current spot can be committed.
            if (allocation.skipRenderObject) {
                buildingRenderer.setColor(Color.CLEAR);
            }
            else {
                buildingRenderer.setColor(allocation.commitable.getBoolean() ? 
                    zooViewApi.info.buildingAllocationEnabledColor : 
                    zooViewApi.info.buildingAllocationDisabledColor
                );
            }
            
            // The mask gets the same lag as the building, negative while it is still gliding: with
            // x at 2 and bounds.x at 10, dx is -8, keeping mask and building in step.
            mask.dx = x - bounds.x;
            mask.dy = y - bounds.y;
        }
    };

    final HolderListener<MBoolean> rotatedListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
            // A null old value with rotated false skips the flip, so an unrotated first
            // notification leaves the preview as is; rotated true, or any change that has a
            // previous value, toggles the horizontal flip once.
            if (newValue.value || oldValue != null) {
                buildingRenderer.postTransform.flipHorizontal();
                // Species are rebuilt after the flip because their own flip flags are derived from
                // the rotation in displayHabitatSpeciesIfAny.
                speciesInHabitatHelper.removeSpeciesPrototypes();
                displayHabitatSpeciesIfAny();
            }
        }
        
    };

    final HolderListener<BuildingOrigin> originListener = new HolderListener.Adapter<BuildingOrigin>() {
        
        @Override
        public void afterSet(HolderView<BuildingOrigin> view, BuildingOrigin newOrigin, BuildingOrigin oldOrigin) {
            // Teardown runs only on a non-null to null change; a null to null call, which onUnbind
            // makes when nothing is shown, does nothing.
            if (newOrigin == null && oldOrigin != null) {
                hideHabitatSpeciesIfAny();
                mask.renderer.remove();
                mask.unbind();
                // Children are disposed and the composite reset so the next setup starts from an
                // empty renderer.
                buildingRenderer.disposeChildren();
                buildingRenderer.reset();

                if (time.containsListener(timeListener)) {
                    time.removeListener(timeListener);
                }
                
                allocation.rotated.removeListener(rotatedListener);
            }
            else if (newOrigin != null) {
                // Setup order: the mask and the building renderer go onto the effects layer, then
                // the time and rotation listeners start, and the allocate action runs last on the
                // fully built renderer.
                mask.bind(allocation);
                getModel().addRenderer(ZooViewLayer.EFFECTS, mask.renderer);

                BuildingInfo buildingInfo = allocation.buildingInfo;
                BuildingType buildingType = buildingInfo.type;

                /**
                 * Preparing renderer for the main object
                 */
                NyaCharacterInfo nyaCharacterInfo = buildingInfo.nyaCharacterInfo;
                // Chosen, in order, for a nya character, an existing habitat, another existing
                // building, a lab-bred habitat being settled, or a bought building; existing
                // buildings first try a skinned info drawn at level 1, while unskinned ones use
                // the allocation's building level.
                AbstractGdxRenderer mainObjectRenderer;
                
                // NYA-CHARACTERS
                if (nyaCharacterInfo != null) {
                    mainObjectRenderer = zooViewApi.getNyaCharacterRenderer(nyaCharacterInfo);
                    
                    // fix offset y and scale
                    GdxAffineTransform postTransform = mainObjectRenderer.postTransform;
                    float scale = nyaCharacterInfo.scaleZoo;
                    postTransform.setToScale(scale);
                    // Dividing by the scale cancels the scale set just before, so the lift is half
                    // a tile in unscaled units; with scale 0.5 and halfTileHeight 32 the translate
                    // is 64, which scales back to 32.
                    postTransform.translate(0, zooViewApi.info.halfTileHeight / scale);
                    // Nya characters skip the species display below, so only the position reset is
                    // needed here.
                    x = allocation.bounds.x;
                    y = allocation.bounds.y;
                }
                else {
                    // EXISTING BUILDING
                    if (allocation.building != null) {
                        // HABITAT
                        if (buildingType == BuildingType.HABITAT) {
                            // Habitat skins are looked up by the Habitat component, other
                            // buildings by the building itself; both fall back to plain rendering
                            // when no skin matches.
                            SkinnedBuildingInfo skinned = zoo.buildingSkins.findSkinBuildingInfo(allocation.building.get(Habitat.class));
                            
                            if (skinned != null) {
                                mainObjectRenderer = zooViewApi.getBuildingRenderer(skinned, null, 
                                        skinned.isLocked(zoo), null, 1, null, 
                                        zooViewApi.getPreferredSpineSkin(zoo));
                            }
                            else {
                                mainObjectRenderer = zooViewApi.getHabitatRenderer(allocation.building.get(Habitat.class));
                            }
                            
                        }
                        // OTHER BUILDING
                        else {
                            SkinnedBuildingInfo skinned = zoo.buildingSkins.findSkinBuildingInfo(allocation.building);
                            
                            if (skinned != null) {
                                mainObjectRenderer = zooViewApi.getBuildingRenderer(skinned, null, 
                                        skinned.isLocked(zoo), null, 1, null, 
                                        zooViewApi.getPreferredSpineSkin(zoo));
                            }
                            else {
                                mainObjectRenderer = zooViewApi.getBuildingRenderer(buildingInfo, 
                                        null, buildingInfo.isLocked(zoo), null, allocation.buildingLevel, null, 
                                        zooViewApi.getPreferredSpineSkin(zoo));
                            }
                        }
                    }
                    else {
                        // NEW HABITAT SETTLING
                        if (allocation.origin.get() == BuildingOrigin.LABORATORY_BUILD_HABITAT_SETTLE) {
                            // The lab result's child species drives both this habitat renderer and
                            // the species display later.
                            SpeciesInfo child = allocation.labResultToBuildHabitat.child;
                            mainObjectRenderer = zooViewApi.getHabitatRenderer(buildingInfo, false, 
                                    child);
                        }
                        // BUYING OTHER BUILDINGS
                        else {                            
                            mainObjectRenderer = zooViewApi.getBuildingRenderer(buildingInfo, 
                                    null, buildingInfo.isLocked(zoo), null,
                                    allocation.buildingLevel, null, 
                                    zooViewApi.getPreferredSpineSkin(zoo));
                        }
                    }
                    
                    // The glide starts from the target, so a newly shown building does not slide
                    // in. Nya characters get the same reset in their own branch.
                    RectInt bounds = allocation.bounds;
                    x = bounds.x;
                    y = bounds.y;

                    // Runs after x and y are reset; it also clears any species left from an
                    // earlier preview.
                    displayHabitatSpeciesIfAny();
                }

                /**
                 * Preparing additional renderers for specific buildings
                 */
                if (buildingType == BuildingType.PIRATE_SHIP) {
                    if (allocation.building != null) {
                        // This layer is inserted at index 0, and the main renderer is later
                        // inserted at index 0 too, pushing this layer to index 1.
                        SpineClipRenderer secondLayer = PirateShipViewAdapter.getSecondLayerRenderer(zooViewApi, zoo, allocation.building);
                        buildingRenderer.add(secondLayer, 0);
                    }
                }
                
                BuildingInfo compositeBuildingInfo = allocation.buildingInfo;
                WarehouseSlot warehouseSlot = allocation.warehouseSlot;
                
                // parts of an existing composite building
                if (allocation.building != null) {
                    CompositeBuilding compositeBuilding = allocation.building.findCompositeBuilding();
                    if (compositeBuilding != null) {
                        // These casts require the renderer of every composite building to be a
                        // CompositeRenderer; any other renderer type throws ClassCastException.
                        zooViewApi.applyCompositeBuildingParts(compositeBuilding, 
                                (CompositeRenderer) mainObjectRenderer, 
                                null);
                    }
                }
                // parts of a composite building taken from the warehouse
                else if (warehouseSlot != null && warehouseSlot.buildingInfo != null && warehouseSlot.buildingInfo.isComposite()) {
                    // A warehouse slot carries the parts that were active when it was stored, so
                    // they are passed on; a new composite below passes null for them.
                    InfoSet<BuildingPartInfo> buildingParts = zooViewApi.buildingApi.getBuildingParts(warehouseSlot.buildingInfo);
                    zooViewApi.applyCompositeBuildingParts(buildingParts, 
                            warehouseSlot.compositeBuildingActiveParts, 
                            (CompositeRenderer) mainObjectRenderer, 
                            null);
                }
                // parts of a new composite building
                else if (compositeBuildingInfo != null && compositeBuildingInfo.isComposite()) {
                    InfoSet<BuildingPartInfo> buildingParts = zooViewApi.buildingApi.getBuildingParts(compositeBuildingInfo);
                    zooViewApi.applyCompositeBuildingParts(buildingParts, 
                            null,
                            (CompositeRenderer) mainObjectRenderer, 
                            null);
                }

                // add main renderer
                buildingRenderer.add(mainObjectRenderer, 0);
                // The building renderer goes onto the layer only after all its children are in
                // place.
                getModel().addRenderer(ZooViewLayer.EFFECTS, buildingRenderer);
                
                // Guards against a second registration if the origin changes between two non-null
                // values and this branch runs again; the rotation listener is removed before it is
                // added for the same reason.
                if (!time.containsListener(timeListener)) {
                    time.addListener(timeListener);
                }

                allocation.rotated.removeListenerSafe(rotatedListener);
                allocation.rotated.addListener(rotatedListener, true);
                
                buildingAllocateAction.start(projector, 
                        buildingRenderer, 
                        allocation.bounds, 
                        time, 
                        getModel().info.buildingSelectionToReallocateTransformActions);
            }

        }
        
    };
    
    @Override
    protected void onBind(ZooView model) {
        super.onBind(model);
        
        // Bound to the zoo's single allocation, whose origin changes drive all preview setup and
        // teardown.
        allocation = zoo.buildings.buildingAllocation;
        allocation.origin.addListener(originListener, true);

    }

    @Override
    protected void onUnbind(ZooView model) {
        // Simulates the origin becoming null so a shown preview is torn down while allocation is
        // still set, which the teardown needs for its rotation listener; it must run before
        // allocation is nulled.
        originListener.afterSet(null, null, allocation.origin.get());
        allocation.origin.removeListener(originListener);
        allocation = null;
        
        // The helper may still be bound if teardown did not run, so it is released here too.
        if (speciesInHabitatHelper.isBound()) {
            speciesInHabitatHelper.removeSpeciesPrototypes();
            speciesInHabitatHelper.unbind();
        }
        
        super.onUnbind(model);
    }
    
    private void displayHabitatSpeciesIfAny() {
        // Clears first so repeated calls, such as one on every rotation, never stack prototypes.
        hideHabitatSpeciesIfAny();
        
        Building building = allocation.building;
        
        if (building != null && building.info.type == BuildingType.HABITAT) {
            speciesInHabitatHelper.bind(this);
            Habitat h = building.get(Habitat.class);
            BabySpecies baby = h.getBaby();
            boolean localFlipX = allocation.rotated.getBoolean();
            boolean isBuildingRotated = building.rotated.getBoolean();
            // foo is true when the building's stored rotation and the preview rotation differ;
            // each animal's flip is foo XOR its own flip, e.g. a rotated building, an unrotated
            // preview and a flipped animal give true XOR true, unflipped.
            boolean foo = isBuildingRotated ^ localFlipX; 

            if (baby != null) {
                // Only the baby passes its current state; the adults pass null.
                speciesInHabitatHelper.addSpeciesPrototype(
                    SpeciesType.BABY, 
                    baby.librarySpecies.info, 
                    baby.state.get(),
                    allocation.rotated.getBoolean(), 
                    foo ^ baby.flipped.getBoolean());
            }

            Species male = h.getMale();
            if (male != null) {
                speciesInHabitatHelper.addSpeciesPrototype(
                    SpeciesType.MALE, male.librarySpecies.info, null, 
                    allocation.rotated.getBoolean(), 
                    foo ^ male.flipped.getBoolean());
            }

            Species female = h.getFemale();
            if (female != null) {
                speciesInHabitatHelper.addSpeciesPrototype(
                    SpeciesType.FEMALE, female.librarySpecies.info, null, 
                    allocation.rotated.getBoolean(), 
                    foo ^ female.flipped.getBoolean());
            }
        }
        else if (allocation.origin.get() == BuildingOrigin.LABORATORY_BUILD_HABITAT_SETTLE) {
            // A lab-bred habitat has no animals yet, so its child species is shown as a single
            // male prototype, flipped exactly when the preview is rotated.
            SpeciesInfo child = allocation.labResultToBuildHabitat.child;
            speciesInHabitatHelper.bind(this);
            speciesInHabitatHelper.addSpeciesPrototype(
                SpeciesType.MALE, 
                child, 
                null, 
                allocation.rotated.getBoolean(), 
                allocation.rotated.getBoolean());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public RectInt getAllocationBuildingBounds() {
        // Existing buildings report their placed bounds rather than the moving allocation bounds;
        // new ones use the allocation bounds.
        Building building = allocation.building;
        if (building != null) {
            return building.bounds;
        }
        else {
            return allocation.bounds;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Zoo getZoo() {
        return allocation.getZoo();
    }

    /**
     * Release the resources associated with Species
     */
    private void hideHabitatSpeciesIfAny() {
        // Runs before every display and on teardown, whether or not species were shown.
        speciesInHabitatHelper.removeSpeciesPrototypes();
        speciesInHabitatHelper.unbindSafe();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Habitat getHabitat() {
        // Null while a new building is being placed.
        return allocation.building == null ? null : allocation.building.getHabitat();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public SpeciesLayout getSpeciesLayout() {
        if (allocation.building != null) {
            // This branch needs the existing building to have a habitat, since its layout is read
            // directly.
            return allocation.building.getHabitat().layout;
        }
        else {
            layout.apply(zooInfo.speciesLayoutDefaults);
            return layout;
        }
    }
        
    /**
     * {@inheritDoc}
     */
    @Override
    public void addSpeciesRenderer(AbstractGdxRenderer speciesRenderer) {
        // Species renderers join the preview root, so they move, flip and tint together with the
        // building.
        buildingRenderer.add(speciesRenderer);        
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void removeSpeciesRenderer(AbstractGdxRenderer speciesRenderer) {
        buildingRenderer.remove(speciesRenderer);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ZooView getZooView() {
        return getModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getScale() {
        // The preview draws at unit scale, so species are not resized.
        return 1;
    }
    
}
