/*
 * Lab-bound view that adds nothing to its model-aware base beyond its layout.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.cm.gfarm.api.zoo.model.lab.Lab;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class LaboratoryNewSpeciesView extends ModelAwareGdxView<Lab> {
	
}
