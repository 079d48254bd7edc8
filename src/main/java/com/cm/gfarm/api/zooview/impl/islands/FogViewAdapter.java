/*
 * Drives the fog layer that covers island clusters. Bind builds the fog renderer tree, indexes its
 * per-cluster groups by cluster id, applies each cluster's fog visibility, and subscribes to zoo
 * time. On each time update, every top-level fog renderer gets a slight scale wobble, and
 * renderers of dissolving clusters fade and slide apart. A clusterUpdate event resets that
 * cluster's renderers to fully shown or fully hidden.
 */
package com.cm.gfarm.api.zooview.impl.islands;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import java.util.Map;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.ViewportOptimizedRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class FogViewAdapter extends ZooViewAdapter {

	/**
	 * Shared scratch vector, overwritten for each renderer's offset.
	 */
	static final Vector2 v2 = new Vector2();
	
	@Autowired
	public ViewportOptimizedRenderer fog; 
	
	Time.Listener timeListener = new Time.Listener() {

		@Override
		public void update(Time time) {
			onTimeUpdate(time);
		}
	};
	
	void onTimeUpdate(Time time) {
		final float t = time.getTime();
		for (AbstractGdxRenderer r : fog.renderers) {
			GdxAffineTransform tr = r.preTransform;
			// Each renderer's hash sets its own phase and frequency, so the layers wobble out of
			// step; hash 1234 gives seed 34 and scaleSeed 2, and scale stays within 1 ± 0.003.
			final int hash = Math.abs(r.hashCode());
			final float seed = (float) (hash % 100);
			final float scaleSeed = (float) (hash % 77);
			float scaleX = 1 + 0.003f * MathUtils.sin(seed + t * (1.0f + seed / 1000));
			float scaleY = 1 + 0.003f * MathUtils.sin(scaleSeed + t * (1.0f + scaleSeed / 1000));
			tr.setToScale(scaleX, scaleY);
		}
		
		for (Cluster cluster : zoo.clusters.clusters) {
			if (cluster.isDissolving()) {
				// Alpha falls linearly from 1 at hideBeginTime; with hideDuration 2 and one second
				// elapsed it is 0.5.
				float alpha = 1 - (t - cluster.hideBeginTime) / cluster.hideDuration;
				Array<AbstractGdxRenderer> renderers = fogGroupRenderers.get(cluster.id);
				if (renderers == null) {
					continue;
				}
				Interpolation interpolation = Interpolation.pow2In;
				for (AbstractGdxRenderer r : renderers) {
					r.color.a = alpha;
					int hash = r.hashCode();
					// pow2In makes the slide start slow and speed up; at alpha 0.5 a renderer with
					// range 600 is offset 600 × 0.25 = 150, to the right for even hashes and to
					// the left for odd ones.
					float dist = interpolation.apply(0, 500 + hash % 500, 1.0f-alpha); 
					float angle = hash % 2 == 0 ? 0 : 180;
					v2.set(1, 0);
					v2.setLength(dist);
					v2.setAngle(angle);
					r.preTransform.setToTranslation(v2.x, v2.y);
				}
			}
		}
	}
	
	/**
	 * Cluster id to that cluster's fog renderers; filled by the post-initiator during bind and
	 * cleared on unbind.
	 */
	final Map<String, Array<AbstractGdxRenderer>> fogGroupRenderers = LangHelper.createMap();
	
	@Override
	protected void onBind(ZooView view) {
		super.onBind(view);
		
		// Expects the fog root to be a composite whose children are composites, each with an id
		// equal to a cluster id; any other renderer type makes the casts throw.
		Callable.CP<AbstractGdxRenderer> postInitiator = new Callable.CP<AbstractGdxRenderer>() {
			
			@Override
			public void call(AbstractGdxRenderer r) {
				CompositeRenderer cr = (CompositeRenderer) r;
				for (AbstractGdxRenderer rr : cr.renderers) {
					CompositeRenderer cr0 = (CompositeRenderer) rr;
					fogGroupRenderers.put(cr0.id, new Array<>(cr0.renderers));
				}
			}
		};
		initIslandRenderer("fog", ZooViewLayer.FOG, fog, postInitiator);
		
		// Runs after initIslandRenderer so the index is populated before initial visibility is
		// applied and before time updates begin.
		for (Cluster grp : zoo.clusters.clusters) {
			updateFogRenderers(grp);
		}
		
		zoo.time.addListener(timeListener);
	}
	
	@Override
	protected void onUnbind(ZooView view) {
		// The listener is removed before the index and renderers are cleared, so no time update
		// sees emptied state.
		zoo.time.removeListener(timeListener);
		
		fogGroupRenderers.clear();
		fog.clear();
		super.onUnbind(view);
	}

	@BindMethodHolder({
		@Bind(".debugSettings.hideFog")
	})
	public void onHideFogChange() {
		fog.hidden = debugSettings.hideFog.getBoolean();
	}
	
	@BindMethodEvents({
		@Bind("zoo.eventManager")
	})
	public void onZooEvent(PayloadEvent event) {
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
		case clusterUpdate:
			updateFogRenderers((Cluster) event.getPayload());
			break;
		}
		
	}
	
	/**
	 * Resets both transforms to identity, which also undoes any wobble or dissolve offset; a
	 * cluster with no indexed group is logged and skipped.
	 */
	void updateFogRenderers(Cluster grp) {
		Array<AbstractGdxRenderer> renderers = fogGroupRenderers.get(grp.id);
		if (renderers == null) {
			log.warn("No renderers for fog group: %s", grp.id);
			return;
		}
		
		boolean visible = grp.isFogVisible();
		float alpha = visible ? 1.0f : 0.0f;
		for (AbstractGdxRenderer r : renderers) {
			r.hidden = !visible;
			r.color.a = alpha;
			r.transform.setToIdentity();
			r.preTransform.setToIdentity();
		}
	}
	
}
