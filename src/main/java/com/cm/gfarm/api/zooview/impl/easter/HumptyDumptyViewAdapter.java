/*
 * Shows a humpty dumpty unit as a looping idle Spine clip inside a composite renderer on the
 * bubble layer, scaled and paced from its info. onBind wires in the clip renderer and listens for
 * end-of-clip counter changes and unit events. While the easter event is inactive, it also tints
 * the unit when the sector under it is unbought. onUnbind removes these registrations and the
 * renderer. Bubble events recenter the bubble's renderer on the sender, offset by the info. The
 * update paths all call updateClip, which rescales and restarts the loop with getClip's clip.
 */
package com.cm.gfarm.api.zooview.impl.easter;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumpty;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumptyInfo;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumptyState;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zooview.impl.animator.HumptyDumptyClips;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

public class HumptyDumptyViewAdapter extends ZooUnitViewAdapter implements UnitEventListener, HolderListener<HumptyDumptyState>{
	
	@Autowired
	public SpineApi spineApi; 
	
	@Autowired
	public SpineClipRenderer spineRenderer;
	/**
	 * Points at the injected spineRenderer after binding, and the other members reach the player
	 * through it.
	 */
	public AbstractClipRenderer clipRenderer;
	
	public final CompositeRenderer compositeRenderer = new CompositeRenderer(); 
	
	HumptyDumpty humptyDumpty;
	
	public HumptyDumptyInfo humptyDumptyInfo;
	
	public UnitViewRenderer renderer;
	
	public HumptyDumptyClips clips;
	
	/**
	 * Reacts to the sector's bought flag: a bought sector removes the outer-area tint, and an
	 * unbought one adds it.
	 */
	HolderListener.Adapter<MBoolean> outsideObjectColor = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (newValue.value) {
            	HumptyDumptyViewAdapter.this.removeColor(zooViewInfo.zooOuterAreaObjTintColor);
            } else {
            	HumptyDumptyViewAdapter.this.addColor(zooViewInfo.zooOuterAreaObjTintColor);
            }
        }
    };

	/**
	 * Restarts the clip on any change of a holder it is attached to.
	 */
	public final HolderListener updateClipListener = new HolderListener.Adapter<Object>() {
		@Override
		public void afterSet(HolderView<Object> holder, Object newValue, Object oldValue) {
			updateClip();
		}
	};

	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			// Acts only when the counter rises and the player is still playing; drops are
			// ignored.
			if (oldValue != null && newValue != null) {
				if(newValue.getValue() > oldValue.getValue()) {
					if (clipRenderer.player.isPlaying()) {
						updateClip();
					}
				}
			}
		}
	};
	
	@Override
	protected void onBind(UnitView v) {
		super.onBind(v);
		
		humptyDumpty = unit.get(HumptyDumpty.class);

		if (humptyDumpty != null) {
			humptyDumptyInfo = humptyDumpty.info;
		}
		
		unit = v.getModel();
		
		clips = zooViewApi.getHumptyDumptyClips();
		
		clipRenderer = spineRenderer;
		// Playback speed comes from the info once per bind, while the scale is reapplied in every
		// updateClip.
		clipRenderer.player.setSpeed(humptyDumptyInfo.animationSpeed);
        zooView.centerRenderer(clipRenderer, unit);
    	updateClip();

		renderer = addRenderer(compositeRenderer, ZooObjLayer.BUBBLE);
		compositeRenderer.add(clipRenderer);
		
		clipRenderer.player.eofCounter.addListener(eofListener);
		
		// Registered before the bubble adapter resends its events, so unitEvent receives them.
		v.getModel().addEventListener(this);
		

        BubbleViewAdapter adapter = v.findAdapter(BubbleViewAdapter.class);
        if (adapter != null) {
            adapter.resendEvents();
        }
        
        if (!humptyDumpty.getZoo().easter.isActive()) {
            Obj obj = unit.get(Obj.class);
            // The sector is taken from the cell at the object's bounds origin, and a cell without
            // a sector gets no tint listener.
            Sector sector = humptyDumpty.getZoo().cells.get(obj.bounds.x, obj.bounds.y).getSector();
            if (sector != null) {
                sector.bought.addListener(outsideObjectColor, true);
            }
        }
	}
	
	@Override
	protected void onUnbind(UnitView v) {
		v.getModel().removeEventListener(this);
		
		clipRenderer.player.eofCounter.removeListener(eofListener);
        clipRenderer.player.stop();
		renderer.remove();
		renderer = null;
		
		Obj obj = unit.get(Obj.class);
		// The tint listener may never have been added, because onBind skips it while easter is
		// active.
		Sector sector = humptyDumpty.getZoo().cells.get(obj.bounds.x, obj.bounds.y).getSector();
		if (sector != null) {
            sector.bought.removeListenerSafe(outsideObjectColor);
        }
		
		super.onUnbind(v);
	}

	public void updateClip() {
	    clipRenderer.postTransform.setToScale(humptyDumptyInfo.scaleZoo);
		
		AbstractClip clip = getClip();
		clipRenderer.player.loop(time, clip);
	}

	/**
	 * Always the idle clip; a subclass can override this to change what updateClip loops.
	 */
	protected AbstractClip getClip() {
		return clips.idle;
	}

	@Override
	public boolean hitTest(PointFloat point, PointFloat s, PointFloat e) {
		boolean ret = zooView.hitTestObj(s, e, unit.get(Obj.class));
		
		// The inherited hit test runs only when the object's bounds miss.
		return ret ? ret : super.hitTest(point, s, e);
	}
	
	@Override
	public void unitEvent(Unit sender, AbstractUnitEvent event) {
		if (event instanceof BubbleUnitEvent) {
			BubbleUnitEvent bubbleUnitEvent = (BubbleUnitEvent) event;
			// Centers the bubble renderer on the sending unit, then shifts it by the info's bubble
			// offsets.
			zooView.centerRenderer(bubbleUnitEvent.bubble.spineRenderer, sender)
				.translate(humptyDumpty.info.bubbleOffsetX, humptyDumpty.info.bubbleOffsetY);
		}
	}
	
	@Override
	public void beforeSet(HolderView<HumptyDumptyState> holder, HumptyDumptyState newValue, HumptyDumptyState oldValue) {
	}
	
	/**
	 * Any state change restarts the clip; beforeSet does nothing.
	 */
	@Override
	public void afterSet(HolderView<HumptyDumptyState> holder, HumptyDumptyState newValue, HumptyDumptyState oldValue) {
		updateClip();
	}
		
	
}
