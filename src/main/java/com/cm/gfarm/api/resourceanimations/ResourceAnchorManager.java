/*
 * Hands out ResourceAnchor objects from an injected pool and fills in a target point taken from a
 * model object, a stage actor or a given position. Model-based sources set targetModel to true and
 * take their point from model bounds or cell coordinates, while actor and widget sources set it to
 * false. Every obtain method goes through obtainResourceAnchorInternal, which adds the anchor to
 * the tracked list. popResourceAnchor reads that list, and releaseResourceAnchor shrinks it.
 */
package com.cm.gfarm.api.resourceanimations;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.ui.components.common.ObjView;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.math.PointFloat;

@Bean(singleton = true)
public class ResourceAnchorManager {
    @Autowired
    public Pool<ResourceAnchor>    resourceAnchorPool;
    /**
     * Anchors currently taken from the pool, in the order they were obtained.
     */
    private final List<ResourceAnchor> resourceAnchors = new ArrayList<ResourceAnchor>();


    public void releaseResourceAnchor(ResourceAnchor anchor) {
        // A null anchor is ignored; any other anchor leaves the tracked list before going back to
        // the pool.
        if (anchor != null) {
            resourceAnchors.remove(anchor);
            resourceAnchorPool.put(anchor);
        }
    }

    private ResourceAnchor obtainResourceAnchorInternal() {
        ResourceAnchor anchor = resourceAnchorPool.get();
        resourceAnchors.add(anchor);
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorFromModelPos(float x, float y) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        anchor.targetModel = true;
        anchor.target.set(x, y);
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorFromBuilding(Building b) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        anchor.targetModel = true;
        anchor.target.set(b.bounds.getCenterX(), b.bounds.getCenterY());
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorFromUnit(Unit unit) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        anchor.targetModel = true;
        Obj u = unit.get(Obj.class);
        anchor.target.set(u.bounds.getCenterX(), u.bounds.getCenterY());
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorFromObstacle(Obstacle o) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        anchor.targetModel = true;
        anchor.target.set(o.bounds.getCenterX(), o.bounds.getCenterY());
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorFromHabitatSpecies(SpeciesBase s) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        anchor.targetModel = true;
        Obj u = s.get(Obj.class);
        // Uses the bounds origin rather than the center, together with the species' own scale.
        anchor.target.set(u.bounds.x, u.bounds.y);
        anchor.speciesPlacementScale = s.scale.getFloat();
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorFromHabitatSpeciesPrototype(Habitat h) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        anchor.targetModel = true;
        Obj u = h.get(Obj.class);
        anchor.target.set(u.bounds.x, u.bounds.y);
        // Without species info, only the habitat origin is used. With it, an empty male slot
        // selects the male offsets and scale; otherwise the female ones are used.
        if (h.layout.speciesInfo != null) {
            if (h.male.isNull()) {
                anchor.target.x += h.layout.mx;
                anchor.target.y += h.layout.my;
                anchor.speciesPlacementScale = h.layout.ms;
            } else {
                anchor.target.x += h.layout.fx;
                anchor.target.y += h.layout.fy;
                anchor.speciesPlacementScale = h.layout.fs;
            }

        }
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorFromCell(ZooCell c) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        anchor.targetModel = true;
        // Adding 0.5 aims at the middle of the cell, so cell (3, 4) gives (3.5, 4.5).
        anchor.target.set(c.getX() + 0.5f, c.getY() + 0.5f);
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorFromActor(Actor actor) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        // The target becomes the actor's center in stage coordinates, as computed by ActorHelper.
        ActorHelper.calculateCenterStageBounds(actor, anchor.target);
        anchor.targetModel = false;
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorAndSizeFromActor(Actor actor) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        Rectangle bounds = ActorHelper.calculateBounds(actor, true);
        // The center comes from the computed bounds, so x 10 and width 40 give 30. The width and
        // height are kept as the dimension.
        anchor.target.x = bounds.x + bounds.width / 2f;
        anchor.target.y = bounds.y + bounds.height / 2f;
        anchor.dimension = new PointFloat(bounds.width, bounds.height);

        anchor.targetModel = false;
        return anchor;
    }

    public ResourceAnchor obtainResourceAnchorFromWidgetPos(float x, float y) {
        ResourceAnchor anchor = obtainResourceAnchorInternal();
        anchor.targetModel = false;
        anchor.target.set(x, y);
        return anchor;
    }

    /**
     * Returns the most recently obtained anchor that is still tracked, without removing it, or
     * null when none is tracked.
     */
    public ResourceAnchor popResourceAnchor() {
        int i = resourceAnchors.size();
        if (i == 0) {
            return null;
        }
        return resourceAnchors.get(i - 1);
    }

    public ResourceAnchor obtainResourceAnchorFromObjView(ObjView objView) {
        ResourceAnchor anchor = obtainResourceAnchorFromActor(objView.getView());
        ObjInfo model = objView.getModel();
        // The scale is the view scale relative to the model's zoo scale, applied to both axes, so
        // 2 over 4 gives 0.5.
        anchor.scaleX = objView.scale / model.scaleZoo;
        anchor.scaleY = objView.scale / model.scaleZoo;
        return anchor;
    }

}
