/*
 * Shows a preview of a habitat and its species at the origin habitat's position while a species
 * allocation is in progress. One listener watches both the target and origin habitat holders. On
 * each change it drops the previous preview; then, if there is a target that differs from the
 * origin, it fills a composite renderer with the habitat and species prototypes, places it at the
 * origin's bounds, and registers a custom rendered object that draws it. The adapter is itself the
 * SpeciesEnclosure given to the helper, so species renderers the helper creates come back through
 * addSpeciesRenderer and removeSpeciesRenderer into the same composite.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zooview.impl.common.RenderedObj;
import com.cm.gfarm.api.zooview.impl.common.RenderedObjContext;
import com.cm.gfarm.api.zooview.impl.common.RenderedObjManager;
import com.cm.gfarm.api.zooview.impl.common.RenderedObjType;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.RectInt;

public class SpeciesAllocationOriginViewAdapter extends ZooViewAdapter implements SpeciesEnclosure {

    @Autowired
    public SpeciesInHabitatHelper speciesInHabitatHelper;

    /**
     * Holds the habitat renderer at index 0, with species renderers added after it, so the habitat
     * is drawn beneath the animals.
     */
    private final CompositeRenderer buildingRenderer = new CompositeRenderer();
    public Callable.CP2<RenderedObj<Object>, RenderedObjContext> renderCallback = new Callable.CP2<RenderedObj<Object>, RenderedObjContext>() {

        @Override
        public void call(RenderedObj<Object> renderedObj, RenderedObjContext context) {
            buildingRenderer.render(context.context);
        }
    };
    private SpeciesAllocation speciesAllocation;

    /**
     * Unbinds the helper only when it is bound, so calling this twice, once from the listener and
     * once on unbind, does no harm.
     */
    private void cleanUp() {
        if (speciesInHabitatHelper.isBound()) {
            speciesInHabitatHelper.removeSpeciesPrototypes();
            speciesInHabitatHelper.unbind();
        }
        buildingRenderer.disposeChildren();
        buildingRenderer.reset();
    }

    private void displayHabitat(Habitat habitat) {
        SkinnedBuildingInfo skinInfo = zoo.buildingSkins.findSkinBuildingInfo(habitat);
        // A skinned building renderer takes priority over the plain habitat renderer.
        AbstractGdxRenderer habitatRenderer = skinInfo != null
                ? zooViewApi.getBuildingRenderer(skinInfo, null, false, null, 1, null, null)
                : zooViewApi.getHabitatRenderer(habitat);
        buildingRenderer.add(habitatRenderer, 0);

        // Adults are shown asleep unless both are present. For example, a habitat with only a male
        // gives isSleep true and a male prototype with a null type. A baby always wakes them.
        boolean isSleep = !habitat.hasTwoAdultSpecies();

        BabySpecies habitatBaby = habitat.getBaby();
        if (habitatBaby != null) {
            speciesInHabitatHelper.addSpeciesPrototype(
                    SpeciesType.BABY,
                    habitatBaby.librarySpecies.info,
                    habitatBaby.state.get(),
                    habitat.building.rotated.getBoolean(),
                    habitatBaby.flipped.getBoolean()
            );
            isSleep = false;
        }

        Species male = habitat.getMale();
        if (male != null) {
            speciesInHabitatHelper.addSpeciesPrototype(
                    isSleep ? null : SpeciesType.MALE,
                    male.librarySpecies.info,
                    null,
                    habitat.building.rotated.getBoolean(),
                    male.flipped.getBoolean()
            );
        }

        Species female = habitat.getFemale();
        if (female != null) {
            speciesInHabitatHelper.addSpeciesPrototype(
                    isSleep ? null : SpeciesType.FEMALE,
                    female.librarySpecies.info,
                    null,
                    habitat.building.rotated.getBoolean(),
                    female.flipped.getBoolean()
            );
        }
    }

    final HolderListener<Habitat> habitatListener = new HolderListener.Adapter<Habitat>() {
        // The single preview currently registered, or null when nothing is shown.
        private RenderedObj<Object> renderedObj;

        @Override
        public void afterSet(HolderView<Habitat> holder, Habitat newHabitat, Habitat oldHabitat) {
            // The old preview is removed before any rebuild, so at most one is ever registered.
            if (renderedObj != null){
                model.renderedObjManager.remove(renderedObj);
                renderedObj = null;
                cleanUp();
            }

            // Both holders are read directly because the same listener serves two holders, so the
            // callback arguments describe only one of them.
            Habitat theNewHabitat = speciesAllocation.habitat.get();
            Habitat originHabitat = speciesAllocation.originHabitat.get();
            // Moving the species back to its origin, or having no target yet, leaves nothing
            // displayed.
            if (originHabitat == null || theNewHabitat == null || theNewHabitat == originHabitat){
                return;
            }

            speciesInHabitatHelper.bind(SpeciesAllocationOriginViewAdapter.this);
            // When swapping, the target habitat is drawn at the origin's place; otherwise the
            // origin habitat itself is drawn.
            if (speciesAllocation.isSwapping()){
                displayHabitat(theNewHabitat);
            } else {
                displayHabitat(originHabitat);
            }
            RectInt bounds = originHabitat.building.bounds;
            // Sets the composite's transform from the model-to-view projection of the origin's
            // corner.
            projector.m2v(bounds.x, bounds.y, buildingRenderer.transform);
            renderedObj = model.renderedObjManager.add(null, RenderedObjType.CUSTOM , SpeciesAllocationOriginViewAdapter.this, bounds, renderCallback);
        }
    };

    @Override
    protected void onBind(ZooView view) {
        super.onBind(view);
        speciesAllocation = zoo.habitats.getSpeciesAllocation();

        speciesAllocation.habitat.addListener(habitatListener);
        speciesAllocation.originHabitat.addListener(habitatListener, true);
    }

    @Override
    protected void onUnbind(ZooView view) {
        speciesAllocation.habitat.removeListener(habitatListener);
        speciesAllocation.originHabitat.removeListener(habitatListener);
        // Clears the preview renderers and releases the helper after both listeners are detached.
        cleanUp();
        speciesAllocation = null;
        super.onUnbind(view);
    }

    @Override
    public Habitat getHabitat() {
        return speciesAllocation.originHabitat.get();
    }

    @Override
    public SpeciesLayout getSpeciesLayout() {
        Habitat theNewHabitat = speciesAllocation.habitat.get();
        Habitat originHabitat = speciesAllocation.originHabitat.get();
        // Falls back to the origin layout when there is no target or the target is the origin.
        return theNewHabitat == null || theNewHabitat == originHabitat ? originHabitat.layout : theNewHabitat.layout;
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

    @Override
    public RectInt getAllocationBuildingBounds() {
        return getHabitat().building.bounds;
    }

    @Override
    public Zoo getZoo() {
        return getHabitat().building.getZoo();
    }

    @Override
    public float getScale() {
        // Previews are drawn at full size.
        return 1;
    }
}
