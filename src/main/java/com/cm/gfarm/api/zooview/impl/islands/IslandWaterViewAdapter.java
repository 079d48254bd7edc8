/*
 * Shows the island water layer and runs its particle effects only while they are on screen. The
 * adapter registers as the renderer's visibility listener, loops an effect when its renderer is
 * shown, and stops it when hidden. Unbinding clears the renderer and detaches the listener.
 */
package com.cm.gfarm.api.zooview.impl.islands;

import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.ViewportOptimizedRenderer;
import lorvario.common.gdx.api.render.model.ViewportOptimizedRendererListener;
import lorvario.context.annotations.Autowired;

public class IslandWaterViewAdapter extends ZooViewAdapter implements ViewportOptimizedRendererListener {

	@Autowired
	public ViewportOptimizedRenderer water; 
	
	@Override
	protected void onBind(ZooView view) {
		super.onBind(view);
		// The listener is attached before initIslandRenderer so show callbacks raised while
		// renderers are built reach this adapter.
		water.listener = this;
		initIslandRenderer("water", ZooViewLayer.WATER, water);
	}

	@Override
	protected void onUnbind(ZooView view) {
		water.clear();
		water.listener = null;
		super.onUnbind(view);
	}

	@Override
	public void rendererShown(AbstractGdxRenderer renderer) {
		if (renderer instanceof ParticleEffectRenderer) {
			ParticleEffectRenderer r = (ParticleEffectRenderer) renderer;
			// Skipped when the renderer has no effect or the adapter has no time source yet.
			if (r.effect != null && time != null) {
				r.player.loop(time, r.effect);
			}
		}
	}
	
	@Override
	public void rendererHidden(AbstractGdxRenderer renderer) {
		if (renderer instanceof ParticleEffectRenderer) {
			ParticleEffectRenderer r = (ParticleEffectRenderer) renderer;
			// Stops only an effect that is still playing.
			if (r.player.isPlaying()) {
				r.player.stop();
			}
		}
	}
	
}
