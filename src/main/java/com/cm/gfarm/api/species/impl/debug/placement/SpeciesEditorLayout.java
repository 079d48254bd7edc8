/*
 * A SpeciesLayout edited through the species editor. apply copies its positions, including bbx and
 * bby, and flags onto another layout, leaving the target's scales untouched. The scales come from
 * SpeciesEditorPlacement.apply. parent and placements are transient, so serializers that honour
 * the modifier keep only the layout values and linked.
 */
package com.cm.gfarm.api.species.impl.debug.placement;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesLayout;

import lorvario.util.lang.value.MBooleanHolder;

public class SpeciesEditorLayout extends SpeciesLayout {

	public transient SpeciesPlacementEditor parent;
	
	public final MBooleanHolder linked = new MBooleanHolder(false);

	public final transient Array<SpeciesEditorPlacement> placements = new Array<SpeciesEditorPlacement>();

	public SpeciesEditorLayout() {
	}

	public void apply(SpeciesLayout layout) {
		layout.mx = this.mx;
		layout.my = this.my;
		layout.fx = this.fx;
		layout.fy = this.fy;
		layout.bx = this.bx;
		layout.by = this.by;
		layout.bbx = this.bbx;
		layout.bby = this.bby;
		layout.flags = this.flags;
	}

}
