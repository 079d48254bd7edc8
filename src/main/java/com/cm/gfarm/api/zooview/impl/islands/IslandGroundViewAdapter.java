/*
 * Binds the island ground layer: the injected renderer is initialized for GROUND under the
 * "ground" name and cleared on unbind before the base class unbinds.
 */
package com.cm.gfarm.api.zooview.impl.islands;

import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import lorvario.common.gdx.api.render.model.ViewportOptimizedRenderer;
import lorvario.context.annotations.Autowired;

public class IslandGroundViewAdapter extends ZooViewAdapter {

	@Autowired
	public ViewportOptimizedRenderer ground;
	
	@Override
	protected void onBind(ZooView view) {
		super.onBind(view);
		initIslandRenderer("ground", ZooViewLayer.GROUND, ground);
	}

	@Override
	protected void onUnbind(ZooView view) {
		ground.clear();
		super.onUnbind(view);
	}

	
}
