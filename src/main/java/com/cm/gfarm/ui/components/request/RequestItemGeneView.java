/*
 * Grid cell for one gene of a requested species; all its display is handled by a GeneViewAdapter
 * bound to the same Gene.
 */
package com.cm.gfarm.ui.components.request;

import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.ui.components.laboratory.GeneViewAdapter;

import lorvario.context.annotations.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class RequestItemGeneView extends ModelAwareGdxView<Gene> {
    
    @Bind
    @Autowired
    public GeneViewAdapter adapter;
}
