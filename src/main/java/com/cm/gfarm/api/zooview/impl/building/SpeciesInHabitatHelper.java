/*
 * Places species prototypes as pooled renderers into a shared layer that it attaches to a bound
 * SpeciesEnclosure. On bind, it attaches the layer and registers itself as a listener for removal
 * of the habitat's unit, and that callback disconnects it. Each added prototype is positioned from
 * the enclosure's layout or bounds, then inserted in order of its projected Y. Prototypes go back
 * to the pool when they are removed.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zooview.impl.species.SpeciesRendererAdapter;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.math.Projector;
import lorvario.util.math.RectInt;

@Bean(singleton = false)
public class SpeciesInHabitatHelper extends BindableImpl<SpeciesEnclosure> implements Callable.CP<Unit> {

    @Autowired
    public PoolApi poolApi;
    @Autowired
    public CompositeRenderer speciesLayerInHabitat;

    private Habitat habitat;
    /**
     * Every prototype currently shown; each one is returned to poolApi on removal.
     */
    private Array<SpeciesRendererAdapter> speciesPrototypes = new Array<SpeciesRendererAdapter>();

    /**
     * Makes disconnectFromUnit idempotent, because both unbind and the unit-removal callback call
     * it.
     */
    private boolean connected;

    @Override
    public void onBind(SpeciesEnclosure model) {
        super.onBind(model);
        connectToUnit();
    }

    @Override
    public void onUnbind(SpeciesEnclosure model) {
        disconnectFromUnit();
        super.onUnbind(model);
    }

    public SpeciesRendererAdapter addSpeciesPrototype(SpeciesType speciesType, SpeciesInfo speciesInfo, BabySpeciesState ageType, boolean rotated,
            boolean flipped) {
        // A null species info adds nothing and returns null.
        if (speciesInfo == null)
            return null;

        SpeciesRendererAdapter poolableAdapter = poolApi.get(SpeciesRendererAdapter.class);
        float x, y;
        // A null type is centered in the building, at half its width and half its height.
        if (speciesType == null) {
            RectInt allocationBuildingBounds = model.getAllocationBuildingBounds();
            x = allocationBuildingBounds.w / 2;
            y = allocationBuildingBounds.h / 2;
        } else {
            SpeciesLayout layout = model.getSpeciesLayout();
            // The layout is refreshed first when it was built for a different species info object.
            if (habitat != null && layout.speciesInfo != speciesInfo)
                habitat.habitats.updateLayout(habitat, speciesInfo);
            // The layout's second argument is true for adults, whose ageType is null, and for
            // babies that are not READY.
            x = layout.getX(speciesType, ageType != BabySpeciesState.READY);
            y = layout.getY(speciesType, ageType != BabySpeciesState.READY);
        }

        poolableAdapter.speciesType = speciesType;
        poolableAdapter.baby = speciesType == SpeciesType.BABY;
        // Cleared because pooled adapters are reused, so a simple renderer left from an earlier
        // use must not carry over into bind.
        poolableAdapter.simpleRenderer = null;
        poolableAdapter.zoo = model.getZoo();

        poolableAdapter.bind(speciesInfo);
        // When a simple renderer applies, rebind makes the adapter rebuild itself with it.
        poolableAdapter.simpleRenderer = poolableAdapter.detectSimpleRenderer(ageType);
        if (poolableAdapter.simpleRenderer != null) {
            poolableAdapter.rebind();
        }

        AbstractGdxRenderer renderer = poolableAdapter.speciesRootContainer;
        Projector projector = model.getZooView().unitViewManager.projector;
        if (rotated) {
            // A rotated building swaps the layout's x and y before they are scaled and projected.
            projector.m2v(y * model.getScale(), x * model.getScale(), renderer.preTransform);
        } else {
            projector.m2v(x * model.getScale(), y * model.getScale(), renderer.preTransform);
        }

        // flip if (rotated XOR isFlipped) === flip xor, NOT flip or
        if (flipped ^ rotated) {
            renderer.flipHorizontal();
        }

        speciesPrototypes.add(poolableAdapter);
        addSpeciesRendererSorted(renderer);

        return poolableAdapter;
    }

    public void removeSpeciesPrototypes() {
        // The loop always takes the first item, since each removal shrinks the array.
        while (speciesPrototypes.size > 0) {
            SpeciesRendererAdapter r = speciesPrototypes.first();
            removeSpeciesPrototype(r);
        }
    }

    public void removeSpeciesPrototype(SpeciesRendererAdapter r) {
        speciesPrototypes.removeValue(r, true);
        r.unbind();
        speciesLayerInHabitat.remove(r.speciesRootContainer);
        poolApi.put(r);
    }

    private void connectToUnit() {
        speciesLayerInHabitat.setId("speciesRR ");
        model.addSpeciesRenderer(speciesLayerInHabitat);

        habitat = model.getHabitat();
        if (habitat != null) {
            // When the habitat's unit is removed, call disconnects this helper.
            habitat.getUnit().removeListeners().add(this);
        }
        connected = true;
    }

    private void disconnectFromUnit() {
        if (connected) {
            model.removeSpeciesRenderer(speciesLayerInHabitat);
            // The layer is reset after it is detached, so the next bind starts with no children.
            speciesLayerInHabitat.reset();
            if (habitat != null) {
                habitat.getUnit().removeListeners().removeSafe(this);
                habitat = null;
            }

            connected = false;
        }
    }

    /**
     * Keeps the layer sorted by descending view Y: with existing Ys of 30 and 10, a renderer at 20
     * is inserted at index 1; an equal Y goes after the existing ones.
     */
    private void addSpeciesRendererSorted(AbstractGdxRenderer renderer) {
        float y = renderer.preTransform.getTranslateY();
        for (int i = 0; i < speciesLayerInHabitat.renderers.size; i++) {
            float ry = speciesLayerInHabitat.renderers.get(i).preTransform.getTranslateY();
            if (ry < y) {
                speciesLayerInHabitat.add(renderer, i);
                return;
            }
        }
        speciesLayerInHabitat.add(renderer);
    }

    // CP
    @Override
    public void call(Unit p) {
        // Detaches the layer and the listener when the habitat's unit is removed; any prototypes
        // that remain stay in speciesPrototypes.
        disconnectFromUnit();
    }
}
