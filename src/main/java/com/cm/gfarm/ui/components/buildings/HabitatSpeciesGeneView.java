/*
 * Shows a single Gene by handing the model to a GeneViewAdapter through a binding with no path
 * given.
 */
package com.cm.gfarm.ui.components.buildings;

import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.ui.components.laboratory.GeneViewAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class HabitatSpeciesGeneView  extends ModelAwareGdxView<Gene> {

    @Autowired
    @Bind
    public GeneViewAdapter adapter;

}
