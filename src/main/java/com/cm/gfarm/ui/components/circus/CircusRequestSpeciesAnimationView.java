/*
 * Plays the animated view that shows a fulfilled circus request. It names its view
 * "circusRequestFulfilledAnimation" and, when the animation model carries object info, binds that
 * object into an always-visible ObjView. The ObjView is unbound again when the model is unbound.
 */
package com.cm.gfarm.ui.components.circus;

import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class CircusRequestSpeciesAnimationView extends ResourceModifiedView {
	
	@Autowired
	public ObjView object;

	@Override
	public void init() {
		super.init();
		getView().setName("circusRequestFulfilledAnimation");
		object.setVisible(true);
	}
	
	@Override
	public void onBind(ResourceModifiedViewModel model) {
		super.onBind(model);
		// When objectInfo is null, the object view stays unbound but visible.
		if (model.objectInfo != null) {
			object.bind(model.objectInfo);
		}
	}
	
	@Override
	public void onUnbind(ResourceModifiedViewModel model) {
		super.onUnbind(model);
		object.unbindSafe();
	}

}
