/*
 * Draws one building as a standalone actor, centred and scaled to its root group. It also serves
 * as a SpeciesEnclosure so that a habitat's species can be drawn inside it. init connects the
 * renderable actor to a composite root renderer and makes the root group the view. onBind builds
 * the placement transform from the building's bounds through the zoo's projector, adds the
 * building renderer, splices in the species layer and, for habitats, binds the species helper.
 * onUnbind undoes all of this. initSpeciesPos composes the renderer chain's transforms to place a
 * ResourceAnchor at a species.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.building.SpeciesEnclosure;
import com.cm.gfarm.api.zooview.impl.building.SpeciesInHabitatHelper;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Projector;

public class BuildingView extends ModelAwareGdxView<Building> implements SpeciesEnclosure {
    /**
     * Its width and height at bind time set both the scale and the centre, so it must be sized
     * before binding.
     */
    private final Group root = new Group();
    private RenderableActor buildingRenderableActor = new RenderableActor();
    private CompositeRenderer buildingRootRenderer = new CompositeRenderer();
    /**
     * Obtained on each bind for the building's type and upgrade level; onUnbind disposes of it and
     * clears it.
     */
    private AbstractGdxRenderer buildingRenderer;

    @Autowired
    private CompositeRenderer speciesLayerInRenderer;

    private ZooView zooView;

    @Autowired
    private ZooViewApi zooViewApi;

    @Autowired
    private SpeciesInHabitatHelper speciesInHabitatHelper;

    @Info
    private ZooViewInfo zooViewInfo;

    private final Rectangle tmpRect = new Rectangle();

    @Override
    public void init() {
        super.init();
        buildingRenderableActor.bind(buildingRootRenderer);
        root.addActor(buildingRenderableActor);
        setView(root);
    }

    @Override
    protected void onBind(Building model) {
        super.onBind(model);
        zooView = zooViewApi.getZooView(model.getZoo());
        Projector projector = zooView.getUnitViewManager().projector;
        // The scale is the root's smaller side over the default size for the object type. For
        // example, a 200x150 root with a default size of 100 gives 1.5.
        float viewScaleBase = Math.min(root.getWidth(), root.getHeight())
                / ObjView.DEFAULT_SIZES[model.info.getObjType().ordinal()];
        buildingRenderableActor.setPosition(root.getWidth() / 2, root.getHeight() / 2);

        Obj len = model.getUnit().get(Obj.class);

        // The translation cx - pcx, cy - pcy moves the projected centre of the building's bounds
        // onto the projected origin, which is the actor position set at the root centre.
        float w2 = len.bounds.w / 2;
        float h2 = len.bounds.h / 2;
        float pcx = projector.m2vx(w2, h2);
        float pcy = projector.m2vy(w2, h2);
        float cx = projector.m2vx(0, 0);
        float cy = projector.m2vy(0, 0);
        buildingRootRenderer.postTransform.setToTranslation(cx - pcx, cy - pcy);
        buildingRootRenderer.postTransform.scale(viewScaleBase, viewScaleBase);

        buildingRenderer = zooViewApi.getBuildingRenderer(model.info, model.getUpgradeLevel());
        buildingRootRenderer.add(buildingRenderer);
        
        // insert the species layer in place of the "species" renderer slot
        if (buildingRenderer instanceof CompositeRenderer) {
            CompositeRenderer r = (CompositeRenderer) buildingRenderer;
            for (int i = 0; i < r.renderers.size; i++) {
                if ("species".equals(r.renderers.get(i).getId())) {
                    r.add(speciesLayerInRenderer, i);
                    break;
                }
            }
        }

        // Only habitats bind the species helper, but onUnbind calls unbindSafe for every building.
        if (model.getUnit().containsComponent(Habitat.class)) {
            speciesInHabitatHelper.bind(this);
        }

    }

    @Override
    protected void onUnbind(Building model) {
        zooView = null;
        speciesInHabitatHelper.unbindSafe();
        if (buildingRenderer != null) {
            buildingRenderer.dispose();
            buildingRenderer = null;
        }
        buildingRootRenderer.removeAll();
        // Detaches the species layer from the renderer it was inserted into, so the next bind
        // starts without it.
        speciesLayerInRenderer.remove();
        super.onUnbind(model);
    }

    @Override
    public ZooView getZooView() {
        return zooView;
    }

    @Override
    public Habitat getHabitat() {
        return model.getHabitat();
    }

    @Override
    public boolean handleRandomClips() {
        return false;
    }

    @Override
    public boolean displaySpeciesBubbles() {
        return false;
    }

    @Override
    public void addSpeciesRenderer(AbstractGdxRenderer speciesRenderer) {
        // A null parent means the current building renderer had no "species" slot.
        if (speciesLayerInRenderer.parent == null) {
            buildingRootRenderer.add(speciesRenderer);
        } else {
            speciesLayerInRenderer.add(speciesRenderer);
        }
    }

    @Override
    public void adjustSpeciesPosition(PointFloat speciesPosInHabitatModel) {
        // Habitat model positions are multiplied by the root renderer's scale to match the scaled
        // building. For example, at scale 1.5, (10, 4) becomes (15, 6).
        speciesPosInHabitatModel.x *= buildingRootRenderer.postTransform.getScaleX();
        speciesPosInHabitatModel.y *= buildingRootRenderer.postTransform.getScaleY();
    }

    @Override
    public void removeSpeciesRenderer(AbstractGdxRenderer speciesRenderer) {
        speciesRenderer.remove();
    }

    /**
     * A scratch transform reused by initSpeciesPos and applyTransformRecursively.
     */
    private final GdxAffineTransform transform = new GdxAffineTransform();

    /**
     * Returns false and leaves the anchor untouched when the species has no renderer. Otherwise
     * the target is the actor's stage position plus the accumulated translation. targetScaleX
     * takes the sign of scaleX: scaleX -0.8 with scaleZoo 1.2 gives -1.2.
     */
    public boolean initSpeciesPos(SpeciesBase species, ResourceAnchor resourceAnchor) {
        boolean result = false;
        AbstractGdxRenderer renderer = speciesInHabitatHelper.getRendererForSpecies(species);
        if (renderer == null) {
            result = false;
        } else {
            transform.setToIdentity();
            applyTransformRecursively(renderer);
            ActorHelper.toStageBounds(buildingRenderableActor, tmpRect);
            resourceAnchor.target.x =  tmpRect.getX() + transform.getTranslateX();
            resourceAnchor.target.y = tmpRect.getY() + transform.getTranslateY();
            resourceAnchor.scaleX = transform.getScaleX();
            resourceAnchor.scaleY = transform.getScaleY();
            resourceAnchor.targetScaleX = resourceAnchor.scaleX < 0 ? -species.info.scaleZoo : species.info.scaleZoo;
            resourceAnchor.targetScaleY = species.info.scaleZoo;
            result = true;
        }
        return result;
    }

    /**
     * Recursing to the topmost parent first makes the composition run from the root renderer down
     * to this one. Each preTransform is pre-concatenated and each postTransform concatenated.
     */
    private void applyTransformRecursively(AbstractGdxRenderer renderer) {
        if (renderer.parent != null) {
            applyTransformRecursively(renderer.parent);
        }
        if (renderer.preTransform != null) {
            transform.preConcatenate(renderer.preTransform);
        }
        if (renderer.postTransform != null) {
            transform.concatenate(renderer.postTransform);
        }
    }

    @Override
    public UnitView getEnclosureUnitView() {
        // Returns null, since this enclosure has no unit view of its own.
        return null;
    }

}
