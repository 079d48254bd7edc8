/*
 * Shows a preview of the habitat that a species allocation currently targets. It redraws the
 * preview each time the allocation's target habitat changes. The listener clears the previous
 * preview and then builds a composite made of three parts: the building's renderer, a blinking
 * mask over its bounds, and a species layer that the SpeciesInHabitatHelper fills with animal
 * prototypes. That composite is registered with the rendered-object manager as a custom object.
 * The adapter also implements SpeciesEnclosure, so the helper reads its bounds, layout and scale
 * and places its renderers into the composite. As a BubbleCallback, it positions a bubble over the
 * habitat.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleCallback;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleHelper;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.common.MaskRenderer;
import com.cm.gfarm.api.zooview.impl.common.RenderedObj;
import com.cm.gfarm.api.zooview.impl.common.RenderedObjContext;
import com.cm.gfarm.api.zooview.impl.common.RenderedObjManager;
import com.cm.gfarm.api.zooview.impl.common.RenderedObjType;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class SpeciesAllocationViewAdapter extends ZooViewAdapter implements BubbleCallback, SpeciesEnclosure {

    @Autowired
    public BubbleHelper bubbleHelper;
    @Autowired
    public MaskRenderer speciesAllocationMask;
    @Autowired
    public SpeciesInHabitatHelper speciesInHabitatHelper;

    /**
     * Holds the building renderer, the mask and the helper's species layer as children. Its
     * transform is moved to the target habitat's origin, so children are positioned relative to
     * that building.
     */
    private final CompositeRenderer buildingRenderer = new CompositeRenderer();
    /**
     * Set in onBind and nulled in onUnbind; every enclosure accessor dereferences it, so they work
     * only while the adapter is bound.
     */
    private SpeciesAllocation speciesAllocation;

    public Callable.CP2<RenderedObj<Object>, RenderedObjContext> renderCallback = new Callable.CP2<RenderedObj<Object>, RenderedObjContext>() {
        @Override
        public void call(RenderedObj<Object> renderedObj, RenderedObjContext context) {
            buildingRenderer.render(context.context);
        }
    };

    /**
     * Rebuilds the preview whenever the allocation's habitat holder changes, including a change to
     * null, which leaves nothing shown.
     */
    final HolderListener<Habitat> speciesAllocationHabitatListener = new HolderListener.Adapter<Habitat>() {
        // Entry currently registered with renderedObjManager; it is removed first on every change,
        // so at most one preview entry is registered at a time.
        private RenderedObj<Object> renderedObj;

        @Override
        public void afterSet(HolderView<Habitat> holder, Habitat habitat, Habitat oldHabitat) {
            if (renderedObj != null) {
                model.renderedObjManager.remove(renderedObj);
                renderedObj = null;
            }

            if (oldHabitat != null) {
                // Only a previous habitat can have left renderers, prototypes, the mask or a
                // bubble behind, so cleanup is skipped when there was none.
                cleanUp();
            }

            if (habitat != null) {
                speciesAllocationMask.setColor(zooViewApi.info.habitatMaskSelectedColor);
                speciesAllocationMask.bounds = habitat.building.bounds;
                speciesAllocationMask.blink(zooViewApi.info.habitatMaskBlinkPeriod);
                buildingRenderer.add(speciesAllocationMask);

                // The building look follows the species being allocated: its skin if one is found,
                // otherwise a habitat renderer built for that species.
                SkinnedBuildingInfo skin = zoo.buildingSkins.findSkinBuildingInfo(speciesAllocation.speciesInfo);
                AbstractGdxRenderer r = skin != null ? zooViewApi.getBuildingRenderer(skin, null, false, null, 1, null, null)
                        : zooViewApi.getHabitatRenderer(habitat, speciesAllocation.speciesInfo);

                // Binding attaches the helper's species layer to buildingRenderer after the mask;
                // r is then inserted at index 0, so the child order becomes building, mask,
                // species layer.
                speciesInHabitatHelper.bind(SpeciesAllocationViewAdapter.this);

                buildingRenderer.add(r, 0);

                RectInt bounds = habitat.building.bounds;
                projector.m2v(bounds.x, bounds.y, buildingRenderer.transform);

                RenderedObjManager renderedObjManager = model.renderedObjManager;
                // The custom entry draws buildingRenderer through renderCallback at the habitat's
                // building bounds.
                renderedObj = renderedObjManager.add(null, RenderedObjType.CUSTOM, SpeciesAllocationViewAdapter.this, bounds,
                        renderCallback);

                Habitat originHabitat = speciesAllocation.originHabitat.get();
                // Moving back to the habitat the species came from shows that habitat's real
                // animals and skin instead of a preview.
                if (originHabitat != null && originHabitat == habitat) {
                    displayHabitat(originHabitat);
                } else {
                    SpeciesInfo speciesInfo = habitat.getSpeciesInfo();
                    // The target already holds the same species id, so a male and female pair is
                    // shown unrotated; a baby appears only when the target already has one or the
                    // origin must move its baby, and it takes the target baby's state if there is
                    // one, otherwise the origin baby's.
                    if (speciesInfo != null && speciesInfo.id.equals(speciesAllocation.speciesInfo.id)) {
                        speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.MALE, speciesAllocation.speciesInfo, null, false, false);
                        speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.FEMALE, speciesAllocation.speciesInfo, null, false, false);
                        if (originHabitat != null) {
                            if (habitat.getBaby() != null || originHabitat.mustUnsettleBabySpecies())
                                speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.BABY, speciesAllocation.librarySpecies.info,
                                        (habitat.getBaby() != null ? habitat.getBaby() : originHabitat.getBaby()).state.get(),
                                        originHabitat.building.rotated.getBoolean(), false);
                        }
                    } else {
                        // A target holding another species gets a removal bubble, except during a
                        // swap.
                        if (speciesInfo != null && !speciesAllocation.isSwapping()) {
                            bubbleHelper.showBubble("bubbleRemoveAnimal", true);
                        }

                        // Coming from an origin habitat, the origin's baby and female are copied
                        // with the origin's rotation and flip, and a male is always added.
                        if (originHabitat != null) {
                            if (originHabitat.getBaby() != null) {
                                speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.BABY, speciesAllocation.librarySpecies.info,
                                        originHabitat.getBaby().state.get(), originHabitat.building.rotated.getBoolean(),
                                        originHabitat.getBaby().flipped.getBoolean());
                            }
                            if (originHabitat.getFemale() != null) {
                                speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.FEMALE, speciesAllocation.speciesInfo, null,
                                        originHabitat.building.rotated.getBoolean(), originHabitat.getFemale().flipped.getBoolean());
                            }
                            speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.MALE, speciesAllocation.speciesInfo, null,
                                    originHabitat.building.rotated.getBoolean(), false);
                        } else {
                            // Without an origin, only a male prototype is previewed.
                            speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.MALE, speciesAllocation.speciesInfo, null, false, false);
                        }
                    }
                }
            }
        }
    };

    /**
     * The helper is unbound before disposeChildren, so its shared species layer is already removed
     * from buildingRenderer and is not disposed with the building and mask renderers.
     */
    private void cleanUp() {
        if (speciesInHabitatHelper.isBound()) {
            speciesInHabitatHelper.removeSpeciesPrototypes();
            speciesInHabitatHelper.unbind();
        }
        buildingRenderer.disposeChildren();
        buildingRenderer.reset();
        speciesAllocationMask.remove();
        bubbleHelper.hideBubble();
    }

    /**
     * Adds the habitat's own skin or renderer at index 0, then one prototype for each of its baby,
     * male and female that is present, using their flip flags and the building's rotation.
     */
    private void displayHabitat(Habitat habitat) {
        SkinnedBuildingInfo habitatSkin = zoo.buildingSkins.findSkinBuildingInfo(habitat.getSpeciesInfo());
        AbstractGdxRenderer r = habitatSkin != null ? zooViewApi.getBuildingRenderer(habitatSkin, null, false, null, 1, null, null)
                : zooViewApi.getHabitatRenderer(habitat);
        buildingRenderer.add(r, 0);

        BabySpecies baby = habitat.getBaby();
        if (baby != null) {
            speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.BABY, baby.librarySpecies.info, baby.state.get(), habitat.building.rotated.getBoolean(),
                    baby.flipped.getBoolean());
        }
        Species male = habitat.getMale();
        if (male != null) {
            speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.MALE, male.librarySpecies.info, null, habitat.building.rotated.getBoolean(),
                    male.flipped.getBoolean());
        }
        Species female = habitat.getFemale();
        if (female != null) {
            speciesInHabitatHelper.addSpeciesPrototype(SpeciesType.FEMALE, female.librarySpecies.info, null, habitat.building.rotated.getBoolean(),
                    female.flipped.getBoolean());
        }
    }

    @Override
    protected void onBind(ZooView model) {
        super.onBind(model);

        speciesAllocation = zoo.habitats.getSpeciesAllocation();
        // speciesAllocation must be assigned before the listener is added, because the listener
        // reads it.
        speciesAllocation.habitat.addListener(speciesAllocationHabitatListener, true);

        bubbleHelper.bindToCompositeRenderer(model, model.getLayerRenderer(ZooViewLayer.BUBBLES), this);
    }

    @Override
    protected void onUnbind(ZooView model) {
        // The listener is removed before cleanUp, so no later habitat change can rebuild the
        // preview while it is being torn down.
        speciesAllocation.habitat.removeListener(speciesAllocationHabitatListener);
        cleanUp();
        speciesAllocation = null;

        bubbleHelper.unbindFromCompositeRenderer(model.getLayerRenderer(ZooViewLayer.BUBBLES));

        super.onUnbind(model);
    }

    /**
     * SpeciesEnclosure implementation
     */

    @Override
    public Habitat getHabitat() {
        return speciesAllocation.habitat.get();
    }

    @Override
    public SpeciesLayout getSpeciesLayout() {
        // The origin habitat's layout takes priority, so prototypes keep the positions they had
        // there; the target's layout is used only when there is no origin.
        Habitat habitat = speciesAllocation.habitat.get();
        Habitat originHabitat = speciesAllocation.originHabitat.get();
        if (originHabitat != null) {
            return originHabitat.layout;
        }
        return habitat.layout;
    }

    @Override
    public void addSpeciesRenderer(AbstractGdxRenderer renderer) {
        buildingRenderer.add(renderer);
    }

    @Override
    public void removeSpeciesRenderer(AbstractGdxRenderer renderer) {
        buildingRenderer.remove(renderer);
    }

    @Override
    public ZooView getZooView() {
        return getModel();
    }

    // BubbleCallback
    @Override
    public void bubbleAdded(BubbleRendererAdapter bubble) {
        // Centers the bubble on the habitat unit's Obj bounds, converted from model to view
        // coordinates.
        RectFloat bb = speciesAllocation.habitat.get().getUnit().get(Obj.class).bounds;
        projector.m2v(bb.getCenterX(), bb.getCenterY(), bubble.spineRenderer.preTransform);
    }

    @Override
    public void bubbleFadeInComplete(BubbleRendererAdapter bubble) {

    }

    @Override
    public void bubbleFadeOutComplete(BubbleRendererAdapter bubble) {

    }

    // SpeciesEnclosure
    @Override
    public RectInt getAllocationBuildingBounds() {
        // Used by the helper to center prototypes that have no species type.
        return getHabitat().building.bounds;
    }

    @Override
    public float getScale() {
        // A scale of 1 leaves layout coordinates unscaled when the helper projects them.
        return 1.0f;
    }

    @Override
    public Zoo getZoo() {
        return speciesAllocation.getZoo();
    }
}
