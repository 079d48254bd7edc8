/*
 * Describes what a species-rendering helper needs from its host: the habitat, building bounds,
 * layout, scale, zoo and view, plus a place to attach and detach its renderer.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.util.math.RectInt;

public interface SpeciesEnclosure {

    public Habitat getHabitat();

    public void addSpeciesRenderer(AbstractGdxRenderer renderer);

    public void removeSpeciesRenderer(AbstractGdxRenderer renderer);

    public RectInt getAllocationBuildingBounds();

    public Zoo getZoo();

    public float getScale();

    public SpeciesLayout getSpeciesLayout();

    public ZooView getZooView();

}
